/*
 * Carries the arguments for one of two composables and redraws it when invoked. The kind field is
 * set by whichever constructor runs and chooses both the call and how the four shared fields are
 * cast. Kind 0 reads them as label, click callback, value string and icon. Kind 1 reads them as
 * view model, status, generated callback and close callback.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class DelegatingComposable2 implements Function2 {
    // 0 renders an action row, 1 renders the recovery codes dialog
    public final int kind;
    public final String label;
    public final Function action;
    public final Object target;
    public final Object payload;
    public final int $$changed;

    /**
     * The value string goes into target and the icon into payload; invoke casts them back in the
     * kind 0 branch.
     */
    public DelegatingComposable2(String label, Function1 onClick, String value, ImageVector imageVector, int i) {
        this.kind = 0;
        this.label = label;
        this.action = onClick;
        this.target = value;
        this.payload = imageVector;
        this.$$changed = i;
    }

    /**
     * Here target holds the view model and label the status text, the reverse of how the other
     * constructor uses these slots.
     */
    public DelegatingComposable2(GarrotecViewModel garrotecViewModel, String status, Function0 onGenerated, Function0 onClose, int i) {
        this.kind = 1;
        this.target = garrotecViewModel;
        this.label = status;
        this.action = onGenerated;
        this.payload = onClose;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The casts below hold only because kind is final and fixed by the same constructor that
        // filled the fields; the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Both branches ignore the incoming integer and pass the stored flags with the
                // lowest bit set, e.g. 0 becomes 1.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Constants.actionRow(this.label, (Function1) this.action, (String) this.target, (ImageVector) this.payload, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                RecoveryCodesSettingsKt.RecoveryCodesDialog((GarrotecViewModel) this.target, this.label, (Function0) this.action, (Function0) this.payload, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
