package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Re-invokes the composable with the captured arguments on recomposition.
public final class MusicControlsScopeUpdate implements Function2 {
    public final boolean selected;
    public final boolean enabled;
    public final boolean visible;
    public final float elevation;
    public final DiscPalette palette;
    public final Function0<Unit> onChange;
    public final Function1<? super String, Unit> onSelect;
    public final int flags;

    public MusicControlsScopeUpdate(boolean selected, boolean enabled, boolean visible, float elevation, DiscPalette trackTint, Function0<Unit> onChange, Function1<? super String, Unit> onSelect, int flags) {
        this.selected = selected;
        this.enabled = enabled;
        this.visible = visible;
        this.elevation = elevation;
        this.palette = trackTint;
        this.onChange = onChange;
        this.onSelect = onSelect;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();


        // Setting bit 1 forces the composable to treat this as a forced recomposition rather than
        // skipping.
        MusicBubbleKt.MusicControlsRow(this.selected, this.enabled, this.visible, this.elevation, this.palette, this.onChange, (Function1) this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
