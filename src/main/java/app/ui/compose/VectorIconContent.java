/*
 * Replays one storyGlassButton call with its captured label, icon, colours, modifier, enabled flag
 * and click handler, returning Unit.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VectorIconContent implements Function2 {
    public final long color;
    public final int changed;
    /**
     * A second mask that is forwarded exactly as stored. Unlike changed, it is not combined with
     * the force bit.
     */
    public final int extraChanged;
    public final boolean enabled;
    public final ImageVector icon;
    public final String label;
    public final Function0 onClick;
    public final Modifier modifier;
    public final long tint;

    public VectorIconContent(String str, ImageVector imageVector, long j, Modifier modifier, boolean enabled, long j2, Function0 onClick, int i, int i2) {
        this.label = str;
        this.icon = imageVector;
        this.color = j;
        this.modifier = modifier;
        this.enabled = enabled;
        this.tint = j2;
        this.onClick = onClick;
        this.changed = i;
        this.extraChanged = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The unboxed second argument is ignored. Only changed has bit 0 set before
        // updateChangedFlags, which makes the button run its body again instead of skipping it.
        StoriesGlassKt.storyGlassButton(this.label, this.icon, this.color, this.modifier, this.enabled, this.tint, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.extraChanged);
        return Unit.INSTANCE;
    }
}
