/*
 * Content block for one dialog button, shared by three dialogs and chosen by kind. Each
 * constructor stores its arguments in the generic primary, secondary, tertiary, state and flag
 * fields under its own mapping, and invoke casts them back using that same mapping. On each run
 * the block remembers the button's click action in the composer's slot table. It rebuilds that
 * action only when one of its key fields changed or the slot is empty. It then emits a Material
 * button whose label is another composable lambda built from the same fields.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.platform.UriHandler;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import pelvivel.DispatchingAction;
import app.garrotec.payment.TrustMark;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.AppTheme.Palette;

public final class DialogButtonLambda implements Function2 {
    /**
     * Only the constructors set kind, to 0, 1 or 2; the default branch of invoke handles 2 and any
     * other value.
     */
    public final int kind;
    public final boolean flag;
    /**
     * These untyped slots hold different things for each kind, so a cast in invoke that disagrees
     * with the constructor's mapping fails with ClassCastException during composition.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object state;

    /**
     * For kind 0, primary holds onCancel, secondary holds onConfirm, tertiary holds the selected
     * id set and state holds the selection holder.
     */
    public DialogButtonLambda(Function0 onCancel, Function1 onConfirm, Set selectedIds, boolean canDeleteAll, MutableState selection) {
        this.kind = 0;
        this.primary = onCancel;
        this.secondary = onConfirm;
        this.tertiary = selectedIds;
        this.flag = canDeleteAll;
        this.state = selection;
    }

    /**
     * For kind 1, primary holds the template list, secondary the view model, state the
     * selected-service holder and tertiary the selected-features list.
     */
    public DialogButtonLambda(List serviceTemplates, GarrotecViewModel viewModel, MutableState selectedService, SnapshotStateList selectedFeatures, boolean disabled) {
        this.kind = 1;
        this.primary = serviceTemplates;
        this.secondary = viewModel;
        this.state = selectedService;
        this.tertiary = selectedFeatures;
        this.flag = disabled;
    }

    /**
     * For kind 2, primary holds onDismiss, secondary onRefresh, tertiary the URI handler and state
     * the trust status.
     */
    public DialogButtonLambda(boolean disabled, Function0 onDismiss, Function0 onRefresh, UriHandler uriHandler, TrustMark status) {
        this.kind = 2;
        this.flag = disabled;
        this.primary = onDismiss;
        this.secondary = onRefresh;
        this.tertiary = uriHandler;
        this.state = status;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p1;
                int i = ((Number) p2).intValue();
                // When the low bits equal 2, no input changed, so a composer that may skip jumps
                // to the group end and leaves the button as it was.
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(145381691, i, -1, "su.garrotec.ui.screens.ChatMessageDeleteDialog.<anonymous> (GarrotecChatScreen.kt:5544)");
                    }
                    // The replace group scopes the remembered click action; startReplaceGroup and
                    // endReplaceGroup must stay paired around the remember steps so the slot table
                    // stays aligned.
                    composer.startReplaceGroup(-48803993);
                    boolean changed = composer.changed(this.primary);
                    boolean anyChanged = changed | composer.changed(this.secondary);
                    // The action is keyed on primary and secondary by equality and on tertiary by
                    // instance; a change in any of them, or an empty slot on first composition,
                    // builds a new DispatchingAction, and otherwise the stored one is reused.
                    boolean invalid = anyChanged | composer.changedInstance(this.tertiary);
                    Object rememberedValue = composer.rememberedValue();
                    Object value = rememberedValue;
                    if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                        value = new DispatchingAction((Function0) this.primary, (Function1) this.secondary, (Set) this.tertiary, (MutableState) this.state, 23);
                        composer.updateRememberedValue(value);
                    }
                    Function0 it = (Function0)value;
                    composer.endReplaceGroup();
                    // The button is enabled only when flag is false and either the selection holds
                    // ALL or tertiary is non-empty. For example, flag false, a mode other than ALL
                    // and two selected ids gives true, while flag true disables the button
                    // whatever the selection.
                    ButtonKt.Button(it, null, (!this.flag && ((DeleteDialogState) ((MutableState) this.state).getValue() == DeleteDialogState.ALL || !((Collection)this.tertiary).isEmpty())), null, ComposeJvmCalls.buttonColors_ro_MJ88(Palette.buttonContainerColor, 0L, 0L, 0L, composer, ButtonDefaults.$stable << 12, 14), null, null, null, null, (Function3)ComposableLambdaKt.rememberComposableLambda(639799595, true, new ChatDeleteButtonContent(this.flag, (Set) this.tertiary, (MutableState) this.state), composer, 54), composer, 805306368, 490);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) p1;
                int i = ((Number) p2).intValue();
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1598349001, i, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:805)");
                    }
                    composer.startReplaceGroup(-1332179280);
                    // The action is keyed on the instance identity of the template list and the
                    // view model, so passing a new list or model object builds a new action on the
                    // next run.
                    boolean changed = composer.changedInstance(this.primary);
                    boolean anyChanged = changed | composer.changedInstance(this.secondary);
                    Object rememberedValue = composer.rememberedValue();
                    Object value = rememberedValue;
                    if (anyChanged || rememberedValue == Composer.Companion.getEmpty()) {
                        value = new DispatchingAction(29, (List) this.primary, (MutableState) this.state, (SnapshotStateList) this.tertiary, (GarrotecViewModel) this.secondary);
                        composer.updateRememberedValue(value);
                    }
                    Function0 it = (Function0)value;
                    composer.endReplaceGroup();
                    // flag reaches this button only through the DocumentsDeleteLabel content
                    // lambda.
                    ButtonKt.TextButton(it, null, false, null, null, null, null, null, null, (Function3)ComposableLambdaKt.rememberComposableLambda(1316410438, true, new DocumentsDeleteLabel(this.flag), composer, 54), composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                int i = ((Number) p2).intValue();
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-815458738, i, -1, "su.garrotec.ui.screens.TrustDetailsDialog.<anonymous> (TrustMarkUi.kt:244)");
                    }
                    // flag picks one of two buttons. Each branch has its own outer replace-group
                    // key, so switching flag replaces that group's content instead of reusing the
                    // other branch's remembered action.
                    if (this.flag) {
                        composer.startReplaceGroup(590047433);
                        composer.startReplaceGroup(988866229);
                        boolean changed = composer.changed(this.primary);
                        boolean anyChanged = changed | composer.changed(this.secondary);
                        Object rememberedValue = composer.rememberedValue();
                        Object value = rememberedValue;
                        if (anyChanged || rememberedValue == Composer.Companion.getEmpty()) {
                            // Keyed on onDismiss and onRefresh by equality; the ChainedAction
                            // built from both is reused while both stay equal.
                            value = new ChainedAction((Function0) this.primary, (Function0) this.secondary, 2);
                            composer.updateRememberedValue(value);
                        }
                        Function0 it = (Function0)value;
                        composer.endReplaceGroup();
                        // Its label is a shared lambda held in a static field, so no field of this
                        // instance reaches it.
                        ButtonKt.TextButton(it, null, false, null, null, null, null, null, null, (Function3)DialogLambdas4.firstLambda, composer, 805306368, 510);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(590221529);
                        composer.startReplaceGroup(988871835);
                        // Keyed on the URI handler by instance and on the trust status and
                        // onDismiss by equality; a change in any of them builds a new
                        // ChannelActionRunner.
                        boolean changed = composer.changedInstance(this.tertiary);
                        boolean anyChanged = changed | composer.changed(this.state);
                        boolean invalid = anyChanged | composer.changed(this.primary);
                        Object rememberedValue = composer.rememberedValue();
                        Object value = rememberedValue;
                        if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                            value = new ChannelActionRunner((Function0) this.primary, (UriHandler) this.tertiary, (TrustMark) this.state, 25);
                            composer.updateRememberedValue(value);
                        }
                        Function0 it = (Function0)value;
                        composer.endReplaceGroup();
                        // The label lambda receives the trust status stored in state, the same
                        // value the click action is built from.
                        ButtonKt.TextButton(it, null, false, null, null, null, null, null, null, (Function3)ComposableLambdaKt.rememberComposableLambda(-1528276147, true, new TrustIconLambda(this.state, 4), composer, 54), composer, 805306368, 510);
                        composer.endReplaceGroup();
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
