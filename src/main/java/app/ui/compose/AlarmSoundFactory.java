/*
 * Captures the arguments of one AccountDeletionUiKt.Bullet call and, when invoked with a Composer,
 * calls Bullet again with the same text, dot colour, text colour and default mask.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AlarmSoundFactory implements Function2 {
    public final String $text;
    public final long $dotColor;
    public final long $textColor;
    public final int $$changed;
    public final int $$default;

    public AlarmSoundFactory(String text, long dotColor, long textColor, int changed, int defaults) {
        this.$text = text;
        this.$dotColor = dotColor;
        this.$textColor = textColor;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Number) changedObj).intValue();
        // The changed argument of invoke is unboxed but not used. Bullet gets the stored $$changed
        // instead, with its lowest bit set and passed through updateChangedFlags.
        AccountDeletionUiKt.Bullet(this.$text, this.$dotColor, this.$textColor, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
