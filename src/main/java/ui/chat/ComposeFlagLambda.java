/*
 * Defers a call to one of two chat send-effect composables that take the same parameters: kind 0
 * draws sendFlightOverlay and any other kind draws sendEffectPulse. The constructor captures all
 * the arguments once, and invoke copies them out and passes them on together with the composer.
 * Two flag words travel with the call. flagsA goes through updateChangedFlags, while flagsB is
 * forwarded unchanged as the last argument.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeFlagLambda implements Function2 {
    public final int kind;
    public final int index;
    public final EffectType state;
    public final Modifier modifier;
    public final long colorA;
    public final long colorB;
    public final boolean flag;
    public final int flagsA;
    public final int flagsB;

    /**
     * kind is not checked, so any value other than 0 selects the pulse.
     */
    public ComposeFlagLambda(int index, EffectType state, Modifier modifier, long colorA, long colorB, boolean flag, int flagsA, int flagsB, int kind) {
        this.kind = kind;
        this.index = index;
        this.state = state;
        this.modifier = modifier;
        this.colorA = colorA;
        this.colorB = colorB;
        this.flag = flag;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                // Only flagsA gets the lowest bit set and goes through updateChangedFlags, so 16
                // becomes 17. flagsB is handed over as stored.
                int forcedFlags = this.flagsA | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                int index = this.index;
                EffectType effectType = this.state;
                Modifier modifier = this.modifier;
                long colorA = this.colorA;
                long colorB = this.colorB;
                boolean flag = this.flag;
                int flagsB = this.flagsB;
                ChatAppearanceKt.sendFlightOverlay(index, effectType, modifier, colorA, colorB, flag, composer, updateChangedFlags, flagsB);
                return Unit.INSTANCE;
            }
            // The two branches differ only in the function they call, so any change to the
            // parameter list has to be made in both.
            default: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                int forcedFlags = this.flagsA | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                int index = this.index;
                EffectType effectType = this.state;
                Modifier modifier = this.modifier;
                long colorA = this.colorA;
                long colorB = this.colorB;
                boolean flag = this.flag;
                int flagsB = this.flagsB;
                ChatAppearanceKt.sendEffectPulse(index, effectType, modifier, colorA, colorB, flag, composer, updateChangedFlags, flagsB);
                return Unit.INSTANCE;
            }
        }
    }
}
