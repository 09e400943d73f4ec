/*
 * Composable body for a dialog button: it builds a click handler from an action and seven state
 * holders, then renders a Material3 Button with that handler. The handler is cached in the
 * composer's remembered slot and rebuilt only when one of those eight inputs changes, so
 * recompositions reuse one instance. Whether the button is enabled depends on the String held in
 * viewModelState and on onConfirm.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function7;
import kotlin.text.StringsKt;

import app.ui.MiniAppActionRunner;

public final class ChannelSettingsButton implements Function2 {
    public final Function7 action;
    public final MutableState viewModelState;
    public final MutableState enabledState;
    public final MutableState onDismissState;
    public final MutableState onLeaveState;
    public final MutableState onOpenChatState;
    public final MutableState onRenameState;
    public final MutableState onOpenChannelState;
    /**
     * Not one of the remember keys below; it only disables the button and is passed to the label
     * content.
     */
    public final boolean onConfirm;

    public ChannelSettingsButton(Function7 action, MutableState viewModelState, MutableState enabledState, MutableState onDismissState, MutableState onLeaveState, MutableState onOpenChatState, MutableState onRenameState, MutableState onOpenChannelState, boolean onConfirm) {
        this.action = action;
        this.viewModelState = viewModelState;
        this.enabledState = enabledState;
        this.onDismissState = onDismissState;
        this.onLeaveState = onLeaveState;
        this.onOpenChatState = onOpenChatState;
        this.onRenameState = onRenameState;
        this.onOpenChannelState = onOpenChannelState;
        this.onConfirm = onConfirm;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // The body is skipped only when the low two bits of changed equal 2 and the composer
        // reports it may skip; any other case composes the button.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1500986829, changed, -1, "su.garrotec.ui.screens.ChannelSettingsDialog.<anonymous> (GarrotecChannelScreens.kt:3747)");
            }
            composer.startReplaceGroup(476763544);
            // Each changed() call must run in the same order on every composition, since the
            // composer compares against its slots in call order; the eight results are ORed so a
            // change in any one of them invalidates the cached handler.
            boolean zChanged = composer.changed(this.action);
            State textState = this.viewModelState;
            boolean invalid = zChanged | composer.changed(textState) | composer.changed(this.enabledState) | composer.changed(this.onDismissState)
                    | composer.changed(this.onLeaveState) | composer.changed(this.onOpenChatState) | composer.changed(this.onRenameState) | composer.changed(this.onOpenChannelState);
            Object rememberedValue = composer.rememberedValue();
            // The Empty marker means nothing was stored yet, which is the case on the first
            // composition.
            if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                MiniAppActionRunner runner = new MiniAppActionRunner(this.action, this.viewModelState, this.enabledState, this.onDismissState, this.onLeaveState, this.onOpenChatState, this.onRenameState, this.onOpenChannelState);
                composer.updateRememberedValue(runner);
                rememberedValue = runner;
            }
            Function0 onClick = (Function0) rememberedValue;
            // Closes the replace group opened above, keeping the remembered slot inside its own
            // group.
            composer.endReplaceGroup();
            // The cast requires viewModelState to hold a String; text made only of whitespace
            // counts as blank.
            boolean blank = StringsKt.isBlank((String) textState.getValue());
            // Enabled only when the text is not blank and onConfirm is false: "abc" with onConfirm
            // false enables the button, while "  " or onConfirm true disables it. The label lambda
            // is remembered under a fixed key and receives onConfirm.
            ButtonKt.Button(onClick, null, !blank && !this.onConfirm, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(1940609469, true, new ChannelSettingsButtonContent(this.onConfirm, 0), composer, 54), composer, 805306368, 506);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
