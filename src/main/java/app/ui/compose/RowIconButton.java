/*
 * Replays a VideoPlayerGlassKt.videoActionItem call inside a row scope with a captured icon,
 * label, selected and enabled flags, and click callback. The changed flags get bit 0 set through
 * updateChangedFlags, while the defaults mask is passed as stored; invoke's integer argument is
 * unboxed and discarded.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RowIconButton implements Function2 {
    public final RowScopeInstance rowScope;
    public final ImageVector icon;
    public final String label;
    public final boolean selected;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    /**
     * i is the changed flags and i2 the defaults mask; they are kept apart because only the first
     * is adjusted before the call.
     */
    public RowIconButton(
            RowScopeInstance rowScopeInstance,
            ImageVector imageVector,
            String str,
            boolean selected,
            boolean enabled,
            Function0 onClick,
            int i,
            int i2) {
        this.rowScope = rowScopeInstance;
        this.icon = imageVector;
        this.label = str;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        Function0 function0 = this.onClick;
        int i = this.defaults;
        // Arguments go in the same order as the fields and end with the adjusted flags and then
        // the defaults; for example, changed 2 is sent as 3 before updateChangedFlags.
        VideoPlayerGlassKt.videoActionItem(
                this.rowScope,
                this.icon,
                this.label,
                this.selected,
                this.enabled,
                function0,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                i);
        return Unit.INSTANCE;
    }
}
