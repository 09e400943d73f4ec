package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for floatingStoryTile with the captured icon, colour, modifier and two sizes.
 */
public final class IconWrapper implements Function2<Composer, Integer, Unit> {
    public final ImageVector stateV;

    public final Modifier stateW;

    public final float stateX;

    public final float stateY2;

    public final int stateB;

    public final int stateC;

    public final long stateZ;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // stateB is the changed mask, OR-ed with 1; stateC is the default mask and passes through
        // unchanged.
        StoriesGlassKt.floatingStoryTile(this.stateV, this.stateZ, this.stateW, this.stateX, this.stateY2, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateB | 1), this.stateC);
        return Unit.INSTANCE;
    }

    public IconWrapper(ImageVector imageVector, long j, Modifier modifier, float f, float f2, int i, int i2) {
        this.stateV = imageVector;
        this.stateZ = j;
        this.stateW = modifier;
        this.stateX = f;
        this.stateY2 = f2;
        this.stateB = i;
        this.stateC = i2;
    }
}
