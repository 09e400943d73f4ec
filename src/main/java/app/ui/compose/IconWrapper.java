/*
 * Stores every argument of one floatingStoryTile call and replays it on invoke with the composer
 * given, ignoring the integer that comes with it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconWrapper implements Function2<Composer, Integer, Unit> {
    public final ImageVector icon;

    public final Modifier modifier;

    public final float size;

    public final float iconSize;

    public final int changed;

    public final int defaults;

    public final long tint;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // changed is the changed mask, OR-ed with 1; defaults is the default mask and passes through
        // unchanged.
        StoriesGlassKt.floatingStoryTile(this.icon, this.tint, this.modifier, this.size, this.iconSize, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }

    /**
     * Positional parameters map as follows: j to tint, f to size, f2 to iconSize, i to changed and
     * i2 to defaults. The field declaration order differs, which has no effect. Swapping the two
     * floats would still compile, so call sites must keep size before iconSize.
     */
    public IconWrapper(ImageVector imageVector, long j, Modifier modifier, float f, float f2, int i, int i2) {
        this.icon = imageVector;
        this.tint = j;
        this.modifier = modifier;
        this.size = f;
        this.iconSize = f2;
        this.changed = i;
        this.defaults = i2;
    }
}
