/*
 * Restart lambda handed to Compose for chip-style composables. When a composable's group must
 * recompose, the runtime calls invoke with the current Composer and an Integer. invoke then calls
 * the same composable again with the label, selection flag, click handler and change mask captured
 * at construction. Nine targets share this one class and are chosen by variant, and all of them
 * take the same five arguments in the same order.
 */
package app.ui;

import app.call.ui.DeviceMediaUi;

import ui.lios.LiosScreensKt;

import app.camera2.PhotoEditorKt;

import app.ui.compose.AccountScreens;
import app.ui.compose.DocumentsGlassKt;
import app.ui.compose.MessageContent;
import app.ui.compose.MiniAppLookPicker;
import app.ui.compose.TrustRequestDialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeDelegate implements Function2 {
    // Selects which composable is restarted
    public final int variant;
    public final String label;
    public final boolean selected;
    public final Function0 onClick;
    /**
     * Change mask the composable received on its first call. It is reused, with bit 0 set, on
     * every restart.
     */
    public final int changed;

    public RecomposeDelegate(String label, boolean selected, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int variant = this.variant;
        Composer composer = (Composer) o;
        Integer integer = (Integer) o1;
        // Cases 0 to 7 each map to one composable. Any other value, including a negative one,
        // falls to the default branch and restarts levelChip.
        switch (variant) {
            case 0:
                {
                    // The Integer argument carries no data used here. Dereferencing it only makes
                    // a null argument throw NullPointerException; case 0 does this through
                    // getClass, and the other cases through intValue.
                    integer.getClass();
                    // OR-ing 1 sets the lowest bit before the mask passes through
                    // updateChangedFlags. For example, a captured mask of 6 (binary 110) becomes 7
                    // (binary 111).
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    // DeviceAuthUi is resolved from this same package, unlike the other eight
                    // targets, which are imported.
                    DeviceAuthUi.actionButton(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    DeviceMediaUi.chip(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    LiosScreensKt.StoreChip(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    PhotoEditorKt.editorChip(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    DocumentsGlassKt.SwipeToSendButton(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    AccountScreens.ChipChoice(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    MessageContent.StickerPackChip(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    MiniAppLookPicker.lookChoice(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    integer.intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    // This branch and the seven above differ only in the callee. The mask
                    // computation and the returned Unit.INSTANCE are the same in every branch.
                    TrustRequestDialogs.levelChip(label, selected, onClick, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
