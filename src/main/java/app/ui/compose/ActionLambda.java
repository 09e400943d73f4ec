/*
 * Supplies the body of a dialog button or tab row and disables it while flag is true. A Compose
 * caller invokes it with the Composer and its changed-bits int. invoke then either skips the group
 * or, depending on kind, draws one TextButton whose onClick is callback, or a row of tabs bound to
 * the MutableState held in callback. The type of callback depends on kind: it must be a Function0
 * for kinds 0–3 and a MutableState of DeleteDialogState for any other kind.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.TabKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.camera2.DeferredAction;
import app.miniapp.ui.ComposeContent2;

// Содержимое кнопок и вкладок диалогов, которые отключаются, пока {@code flag} выставлен.
// {@code kind} 0–3 — TextButton(onClick=callback, enabled=!flag) со своим текстом;
// остальные значения — ряд вкладок, где callback — состояние выбранной вкладки.
public final class ActionLambda implements Function2 {
    public final boolean flag;
    public final Object callback;
    public final int kind;

    /**
     * Shortcut that fixes kind at 1, so the given action becomes the onClick of the create-group
     * button.
     */
    public ActionLambda(Function0 action, boolean flag) {
        this.kind = 1;
        this.callback = action;
        this.flag = flag;
    }

    /**
     * kind and the type of callback must match: a MutableState with kinds 0–3, or a Function0 with
     * any other kind, fails with ClassCastException when the content is drawn.
     */
    public ActionLambda(boolean flag, Object callback, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object dialogObj, Object wrapObj) {
        Composer composer = (Composer) dialogObj;

        int dirty = ((Number) wrapObj).intValue();
        // Low two bits equal to 2 mean the caller reported no changed inputs. Together with
        // getSkipping, the previous output is kept and nothing below runs, including the trace
        // calls.
        if ((dirty & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Computed once and shared by every branch, so a true flag disables the buttons and
            // all tabs alike.
            boolean enabled = !this.flag;
            switch (this.kind) {
                case 0: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(958123285, dirty, -1, "su.garrotec.ui.screens.ChannelColorPickerDialog.<anonymous> (GarrotecChannelScreens.kt:3502)");
                    }
                    ButtonKt.TextButton((Function0) this.callback, null, enabled, null, null, null, null,
                            null, null, ChannelComposables.colorPickerButtonContent, composer, 805306368, 506);
                    break;
                }
                case 1: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1322731128, dirty, -1, "su.garrotec.ui.screens.CreateChannelGroupDialog.<anonymous> (GarrotecChannelScreens.kt:4094)");
                    }
                    ButtonKt.TextButton((Function0) this.callback, null, enabled, null, null, null, null,
                            null, null, ChannelComposables.createGroupButtonContent, composer, 805306368, 506);
                    break;
                }
                case 2: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1591962557, dirty, -1, "su.garrotec.ui.screens.ChatMessageDeleteDialog.<anonymous> (GarrotecChatScreen.kt:5565)");
                    }
                    ButtonKt.TextButton((Function0) this.callback, null, enabled, null, null, null, null,
                            null, null, (kotlin.jvm.functions.Function3) ChatLambdas.lambdaHh, composer, 805306368, 506);
                    break;
                }
                case 3: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1837340809, dirty, -1, "su.garrotec.ui.screens.ProfileEditDialog.<anonymous> (GarrotecSettingsProfile.kt:2890)");
                    }
                    ButtonKt.TextButton((Function0) this.callback, null, enabled, null, null, null, null,
                            null, null, ButtonSlots.profileEditButtonContent, composer, 805306368, 506);
                    break;
                }
                default: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-605496499, dirty, -1, "su.garrotec.ui.screens.ChatMessageDeleteDialog.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:5429)");
                    }
                    // Одна вкладка на каждое значение; onClick запоминается по значению вкладки.
                    for (DeleteDialogState state : (Iterable<DeleteDialogState>) DeleteDialogState.getEntries()) {
                        MutableState stateHolder = (MutableState) this.callback;
                        // Enum entries are singletons, so == against the current value marks
                        // exactly one tab as selected, or none when the state holds null.
                        boolean selected = (DeleteDialogState) stateHolder.getValue() == state;
                        // The replace group scopes the remembered slot to this iteration, so each
                        // tab reads and writes its own onClick slot.
                        composer.startReplaceGroup(184365451);
                        boolean changedState = composer.changed(state);
                        Object onClickObj = composer.rememberedValue();
                        // A new DeferredAction is built when the entry differs from the one seen
                        // at this slot on the last pass, or on first composition when the slot
                        // holds Composer's empty marker. Otherwise the earlier instance is reused,
                        // so Tab receives the same onClick object.
                        if (changedState || onClickObj == Composer.Companion.getEmpty()) {
                            onClickObj = new DeferredAction(17, state, stateHolder);
                            composer.updateRememberedValue(onClickObj);
                        }
                        Function0 onClick = (Function0) onClickObj;
                        composer.endReplaceGroup();

                        ComposableLambda tabContentLambda = ComposableLambdaKt.rememberComposableLambda(-145087220, true, new ComposeContent2(state, 5), composer, 54);
                        ComposeJvmCalls.Tab_wqdebIU(selected, onClick, null, enabled, tabContentLambda, null, 0L, 0L,
                                null, composer, 24576, 484);
                    }
                    break;
                }
            }

            // Every branch above starts a trace event under the same check, so this single shared
            // end closes it for any kind.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
