/*
 * Defers one call to PelviVelView.Cover, storing the emoji, list, theme, modifier, availability
 * flag and photo until it is invoked with a Composer. The two switch branches are identical, so
 * kind does not change the result.
 */
package pelvivel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListComposableLambda implements Function2 {
    public final int kind;
    public final String emoji;
    public final List items;
    public final PelviVelTheme colors;
    public final Modifier modifier;
    public final boolean enabled;
    public final String photo;
    public final int changed;

    /**
     * The available argument is stored in enabled, and the last two ints are the changed flags
     * followed by kind.
     */
    public ListComposableLambda(String emoji, List list, PelviVelTheme pelviVelTheme, Modifier modifier, boolean available, String photo, int i, int i2) {
        this.kind = i2;
        this.emoji = emoji;
        this.items = list;
        this.colors = pelviVelTheme;
        this.modifier = modifier;
        this.enabled = available;
        this.photo = photo;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The stored flags get their lowest bit set before updateChangedFlags, so 0
                // becomes 1.
                PelviVelView.Cover(this.emoji, this.items, this.colors, this.modifier, this.enabled, this.photo, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                PelviVelView.Cover(this.emoji, this.items, this.colors, this.modifier, this.enabled, this.photo, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
