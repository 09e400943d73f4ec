/*
 * Replays a SendIconMark call as a two-argument function, using the stored modifier, radius and
 * index. invoke casts its first argument to the Composer and ignores the second. It also sets the
 * low bit of the saved flags before updateChangedFlags and passes padding last.
 */
package app.ui.arrowhint;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArrowHintLambda implements Function2 {
    public final Modifier modifier;
    public final float radius;
    public final int index;
    public final int flags;
    public final int padding;

        public ArrowHintLambda(Modifier modifier, float radius, int index, int flags, int padding) {
        this.modifier = modifier;
        this.radius = radius;
        this.index = index;
        this.flags = flags;
        this.padding = padding;
    }

        @Override
    public final Object invoke(Object composer, Object changedFlags) {
        SendButtonKt.SendIconMark(this.modifier, this.radius, this.index, ((Composer)composer), RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.padding);
        return Unit.INSTANCE;
    }
}
