/*
 * Replays soundView for a captured Sound as a composable lambda that takes a Composer and an int.
 * Both branches of invoke make the same call, so kind has no effect on the output. The stored mask
 * has its lowest bit set and is passed through updateChangedFlags before forwarding.
 */
package pelvivel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FlaggedComposeCall implements Function2 {

    // Selects which composable this instance forwards to.
    public final int kind;

    public final Sound sound;

    public final int changedFlags;

    /**
     * Argument order is sound, mask, kind.
     */
    public FlaggedComposeCall(Sound sound, int i, int i2) {
        this.kind = i2;
        this.sound = sound;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        Sound sound = this.sound;
        switch (i) {
            case 0:
                PelviVelFormsKt.soundView(sound, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                PelviVelFormsKt.soundView(sound, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
