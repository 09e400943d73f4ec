/*
 * Draws the confirm TextButton for two dialogs, chosen by kind, and remembers the button's click
 * action so that one instance survives recompositions until its inputs change. Kind 0 builds an
 * ActionLambda2 around a Function5 and six state holders, and the button is enabled unless flag is
 * set. Kind 1 shows a confirm button backed by a RecoveryCodesConfirmAction while firstState holds
 * no list; once a list is present, it shows a button built from primary and the list state
 * instead. Both constructors fill the same fields, but primary and secondary hold different types
 * depending on kind.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import app.ui.ActionLambda2;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class DialogButtonLambda2 implements Function2 {
    /**
     * Set only by the constructors: to 1 by the one taking a close callback and a view model, and
     * to 0 by the one taking a Function5. invoke casts primary, secondary and callback according
     * to this value, so a mismatched pairing throws ClassCastException.
     */
    public final int kind;
    /**
     * For kind 0, a MutableState. For kind 1, the Function0 passed as onClose.
     */
    public final Object primary;
    public final boolean flag;
    /**
     * For kind 0, a MutableState. For kind 1, the GarrotecViewModel.
     */
    public final Object secondary;
    /**
     * For kind 0, the Function5 save callback. For kind 1, a Function0 that is handed to the
     * confirm action.
     */
    public final Function callback;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;

    public DialogButtonLambda2(Function0 onClose, boolean flag, GarrotecViewModel garrotecViewModel, Function0 callback, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) {
        this.kind = 1;
        this.primary = onClose;
        this.flag = flag;
        this.secondary = garrotecViewModel;
        this.callback = callback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    /**
     * The kind 0 constructor. Its last two states become primary and secondary, and invoke casts
     * both back to MutableState.
     */
    public DialogButtonLambda2(boolean flag, MutableState firstState, Function5 callback, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState primaryState, MutableState secondaryState) {
        this.kind = 0;
        this.flag = flag;
        this.firstState = firstState;
        this.callback = callback;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.primary = primaryState;
        this.secondary = secondaryState;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                // If the low two bits of changed equal 2 and the composer is skipping, nothing is
                // drawn. Any other value, such as 0 or 3, draws the button.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1226071751, changed, -1, "su.garrotec.ui.screens.ProfileEditDialog.<anonymous> (GarrotecSettingsProfile.kt:2880)");
                    }
                    final boolean flag = this.flag;
                    final boolean enabled = !flag;
                    // This replace group brackets only the remember slot. It is ended before
                    // TextButton is called, so the button's own groups sit outside it.
                    composer.startReplaceGroup(-1193219564);
                    // The non-short-circuit | makes every changed call run. Each call reads and
                    // updates its own slot, so stopping at the first true result would shift the
                    // slots on the next pass.
                    boolean changedAny = composer.changed(this.firstState) | composer.changed((Function5) this.callback) | composer.changed(this.secondState) | composer.changed(this.thirdState) | composer.changed(this.fourthState) | composer.changed((MutableState) this.primary) | composer.changed((MutableState) this.secondary);
                    Object rememberedValue = composer.rememberedValue();
                    // A new action is built when any keyed input differs, or on first composition
                    // when the slot is still empty. Otherwise the stored action is reused as
                    // onClick.
                    if (changedAny || rememberedValue == Composer.Companion.getEmpty()) {
                        final MutableState secondState = this.secondState;
                        final MutableState thirdState = this.thirdState;
                        final Function5 onSave = (Function5) this.callback;
                        final MutableState firstState = this.firstState;
                        final MutableState secondaryState = (MutableState) this.secondary;
                        final MutableState fourthState = this.fourthState;
                        final MutableState primaryState = (MutableState) this.primary;
                        // The order of the state holders here must match ActionLambda2's
                        // constructor. States of the same type can be swapped without a compile
                        // error.
                        ActionLambda2 action = new ActionLambda2(onSave, firstState, secondaryState, secondState, thirdState, fourthState, primaryState, 7);
                        composer.updateRememberedValue(action);
                        rememberedValue = action;
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // The label is remembered as a composable lambda under its own key.
                    // ButtonLabelLambda receives the same flag that disables the button, so the
                    // label and the enabled state change together.
                    ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-586754980, true, new ButtonLabelLambda(flag, 3), composer, 54), composer, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if ((changed & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(819897677, changed, -1, "su.garrotec.ui.screens.RecoveryCodesDialog.<anonymous> (RecoveryCodesSettings.kt:126)");
                    }
                    MutableState listState = this.firstState;
                    // A non-null list in firstState selects the first branch, and null selects the
                    // confirm branch. Each branch opens its own group key, which keeps their
                    // remembered values apart in the slot table.
                    if (((List) listState.getValue()) != null) {
                        composer2.startReplaceGroup(-267710544);
                        composer2.startReplaceGroup(-267709933);
                        Function0 primaryAction = (Function0) this.primary;
                        // Only primaryAction keys this action. The list state is captured when the
                        // action is first built.
                        boolean changedAction = composer2.changed(primaryAction);
                        Object rememberedAction = composer2.rememberedValue();
                        if (changedAction || rememberedAction == Composer.Companion.getEmpty()) {
                            rememberedAction = new MapsListScreenKtViewmodellessClickAction(primaryAction, listState, 2);
                            composer2.updateRememberedValue(rememberedAction);
                        }
                        Function0 onClick = (Function0) rememberedAction;
                        composer2.endReplaceGroup();
                        // This branch uses the fixed GlobalHtml.lambda3 as its label instead of a
                        // remembered lambda.
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) GlobalHtml.lambda3, composer2, 805306368, 510);
                        // Closes the outer group opened for this branch. The inner group was
                        // already closed, so groups end innermost first.
                        composer2.endReplaceGroup();
                    } else {
                        composer2.startReplaceGroup(291042580);
                        // The button is disabled while secondState holds true. A null there throws
                        // when it is unboxed.
                        boolean enabled = !((Boolean) this.secondState.getValue()).booleanValue();
                        composer2.startReplaceGroup(-267703838);
                        final boolean flag = this.flag;
                        boolean changedFlag = composer2.changed(flag);
                        GarrotecViewModel garrotecViewModel = (GarrotecViewModel) this.secondary;
                        // changedInstance compares the view model by identity, while changed
                        // compares flag and callback by value. All three are evaluated, as above.
                        boolean changedAny = changedFlag | composer2.changedInstance(garrotecViewModel) | composer2.changed((Function0) this.callback);
                        Object rememberedValue = composer2.rememberedValue();
                        if (changedAny || rememberedValue == Composer.Companion.getEmpty()) {
                            final MutableState secondState = this.secondState;
                            final MutableState fourthState = this.fourthState;
                            final boolean currentFlag = this.flag;
                            final MutableState thirdState = this.thirdState;
                            final Function0 callback = (Function0) this.callback;
                            // The confirm action receives flag, the view model, the callback and
                            // four state holders. These include the list state, so setting that
                            // state switches the dialog to the other branch.
                            RecoveryCodesConfirmAction action = new RecoveryCodesConfirmAction(currentFlag, garrotecViewModel, thirdState, secondState, fourthState, callback, listState);
                            composer2.updateRememberedValue(action);
                            rememberedValue = action;
                        }
                        Function0 onClick = (Function0) rememberedValue;
                        composer2.endReplaceGroup();
                        ButtonKt.TextButton(onClick, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-1087590069, true, new ButtonLabelLambda(flag, 5), composer2, 54), composer2, 805306368, 506);
                        composer2.endReplaceGroup();
                    }
                    // Pairs with the trace start above. It is reached from either branch.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
