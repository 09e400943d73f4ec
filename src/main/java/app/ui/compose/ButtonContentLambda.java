/*
 * Renders one of four pieces of composable content, chosen by variant, each closing over the same
 * view model and MutableState. Variant 0 is the chat screen with three remembered callbacks, 1 a
 * danger-coloured confirm button, 2 a dismiss text button, and any other value a clear-search icon
 * button. Every branch first checks whether it may skip and opens a trace section when tracing
 * runs. It then builds its click handlers inside replace groups so they are cached in the
 * composition, and finally closes the trace section.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.chess.ui.ChatScreenActionHandler;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.theme.AppColors;

/**
 * The variant is fixed at construction. Any value other than 0, 1 or 2, negative ones included,
 * takes the icon-button branch.
 */
public final class ButtonContentLambda implements Function2 {
    // selects which composable content this lambda renders
    public final int variant;
    public final GarrotecViewModel $vm;
    /**
     * This state is passed unchanged into every handler built here. In branch 1, branch 2 and the
     * default branch, a different state instance also invalidates the cached handler.
     */
    public final MutableState<Boolean> $showFilePicker$delegate;

    public ButtonContentLambda(GarrotecViewModel viewModel, MutableState state, int variant) {
        this.variant = variant;
        this.$vm = viewModel;
        this.$showFilePicker$delegate = state;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer reports it can skip; otherwise the content is emitted again.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        // Tracing calls come in pairs: traceEventStart here and traceEventEnd at
                        // the end of the branch both run only when isTraceInProgress reports true.
                        ComposerKt.traceEventStart(2025082344, changed, -1, "su.garrotec.ui.screens.GarrotecApp.<anonymous>.<anonymous>.<anonymous> (GarrotecAppRoot.kt:242)");
                    }
                    // Each replace group with its own key holds one remembered value. The keys and
                    // the order of the three groups must stay the same across recompositions, or
                    // cached values would be read from the wrong slot.
                    composer.startReplaceGroup(-919880205);
                    Object rememberedValue = composer.rememberedValue();
                    Composer.Companion companion = Composer.Companion;
                    MutableState showFilePicker = this.$showFilePicker$delegate;
                    // The StateSetter is created only when the slot is empty on first composition.
                    // It is never rebuilt here, even if the state instance changes.
                    if (rememberedValue == companion.getEmpty()) {
                        rememberedValue = new StateSetter(4, showFilePicker);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 stateAction = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-919878138);
                    GarrotecViewModel garrotecViewModel = this.$vm;
                    // changedInstance compares the view model with the one seen last time, so a
                    // new view model instance forces a new handler. showFilePicker is not compared
                    // in this group.
                    boolean viewModelChanged = composer.changedInstance(garrotecViewModel);
                    Object rememberedValue1 = composer.rememberedValue();
                    if (viewModelChanged || rememberedValue1 == companion.getEmpty()) {
                        rememberedValue1 = new ChatScreenActionHandler(garrotecViewModel, showFilePicker, 5);
                        composer.updateRememberedValue(rememberedValue1);
                    }
                    Function0 firstHandler = (Function0) rememberedValue1;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-919874028);
                    // The view model is checked again because each group records its own
                    // comparison. Without this check, the second handler would keep an older view
                    // model.
                    boolean viewModelChangedAgain = composer.changedInstance(garrotecViewModel);
                    Object rememberedValue2 = composer.rememberedValue();
                    if (viewModelChangedAgain || rememberedValue2 == companion.getEmpty()) {
                        rememberedValue2 = new ChatScreenActionHandler(garrotecViewModel, showFilePicker, 6);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    Function0 secondHandler = (Function0) rememberedValue2;
                    composer.endReplaceGroup();
                    MessageDialogs.ChatScreen(garrotecViewModel, stateAction, firstHandler, secondHandler, composer, GarrotecViewModel.$stable | 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1450262339, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous> (GarrotecChatScreen.kt:3692)");
                    }
                    GarrotecViewModel garrotecViewModel = this.$vm;
                    // The button is disabled while the view model reports a chat deletion in
                    // progress, so Button will not fire onClick during one.
                    boolean enabled = !garrotecViewModel.getChatDeletionInProgress();
                    // Only the container colour is passed. The other colour arguments are 0L with
                    // default mask 14 (bits 1, 2 and 3 set), so those three fall back to the
                    // library defaults.
                    ButtonColors colors = ComposeJvmCalls.buttonColors_ro_MJ88(AppColors.dangerColor(), 0L, 0L, 0L, composer, ButtonDefaults.$stable << 12, 14);
                    composer.startReplaceGroup(497181925);
                    boolean viewModelChanged = composer.changedInstance(garrotecViewModel);
                    MutableState showFilePicker = this.$showFilePicker$delegate;
                    // The handler is rebuilt when either the view model instance or the state
                    // object differs from the last composition. The bitwise | makes both changed
                    // calls run every time, so the group records both comparisons.
                    boolean invalid = viewModelChanged | composer.changed(showFilePicker);
                    Object rememberedValue = composer.rememberedValue();
                    if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ChatScreenActionHandler(garrotecViewModel, showFilePicker, 14);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // Button receives the cached handler, the enabled flag and the colours.
                    // ButtonContents.confirmContent supplies the label, and the two trailing ints
                    // are the changed and default masks for this call.
                    ButtonKt.Button(onClick, null, enabled, null, colors, null, null, null, null, (Function3) ButtonContents.confirmContent, composer, 805306368, 490);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1521526011, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous> (GarrotecChatScreen.kt:3704)");
                    }
                    // As with the confirm button, this button is disabled while chat deletion is
                    // in progress.
                    boolean enabled = !this.$vm.getChatDeletionInProgress();
                    composer.startReplaceGroup(497197797);
                    MutableState showFilePicker = this.$showFilePicker$delegate;
                    boolean stateChanged = composer.changed(showFilePicker);
                    Object rememberedValue = composer.rememberedValue();
                    // Only the state object is compared here, because the SetStateAction built
                    // below closes over that state alone and not the view model.
                    if (stateChanged || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new SetStateAction(4, showFilePicker);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // TextButton is given no colours, so it uses its defaults, and dismissContent
                    // supplies its label.
                    ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null, (Function3) ButtonContents.dismissContent, composer, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-310656265, changed, -1, "su.garrotec.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatsLegacy.kt:303)");
                    }
                    composer.startReplaceGroup(-717344963);
                    GarrotecViewModel garrotecViewModel = this.$vm;
                    boolean viewModelChanged = composer.changedInstance(garrotecViewModel);
                    MutableState showFilePicker = this.$showFilePicker$delegate;
                    // As in branch 1, both comparisons run, so the handler built with code 16 is
                    // replaced when either captured object changes.
                    boolean invalid = viewModelChanged | composer.changed(showFilePicker);
                    Object rememberedValue = composer.rememberedValue();
                    if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ChatScreenActionHandler(garrotecViewModel, showFilePicker, 16);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // ClearSearchIconLambda.instance supplies the icon drawn inside the button,
                    // and the cached handler from the group above is its click action.
                    IconButtonKt.IconButton(onClick, null, false, null, null, (Function2) ClearSearchIconLambda.instance, composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
