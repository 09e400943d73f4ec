/*
 * Restart lambda for a settings toggle row with a title, subtitle, checked flag and change
 * callback. classId chooses which SettingsToggleRow to re-invoke: AccountScreens for 0 and
 * AccountScreensKt for any other value.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextComposableInvoker implements Function2 {
    public final int changed;
    /**
     * Passed through to the row unchanged; it is not called here.
     */
    public final Function1 onCheckedChange;
    public final String title;
    public final String subtitle;
    public final boolean checked;
    /**
     * Set once, so an instance always re-runs the same row implementation.
     */
    public final int classId;

    public TextComposableInvoker(String title, String subtitle, boolean checked, Function1 onCheckedChange, int i, int i2) {
        this.classId = i2;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Both branches OR 1 into the stored flags and adjust them with updateChangedFlags
                // before the call. The incoming int is ignored.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AccountScreens.SettingsToggleRow(this.title, this.subtitle, this.checked, this.onCheckedChange, composer, updateChangedFlags);
                return Unit.INSTANCE;

            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AccountScreensKt.SettingsToggleRow(this.title, this.subtitle, this.checked, this.onCheckedChange, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
