package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

// Re-invokes the composable with the captured arguments on recomposition.
public final class MediaContent implements Function2 {
    public final GarrotecViewModel viewModel;
    public final String title;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean visible;
    public final long color;
    public final int flags;
    public final int extraFlags;

    public MediaContent(GarrotecViewModel garrotecViewModel, String title, Modifier modifier, boolean enabled, boolean visible, long color, int flags, int extraFlags) {
        this.viewModel = garrotecViewModel;
        this.title = title;
        this.modifier = modifier;
        this.enabled = enabled;
        this.visible = visible;
        this.color = color;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();


        // The first flag word gets 1 OR-ed in to force recomposition; the extra flags for
        // defaulted parameters are passed through as captured.
        ProfileComponents.ProfileVideoSurface(this.viewModel, this.title, this.modifier, this.enabled, this.visible, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
        return Unit.INSTANCE;
    }
}
