/*
 * Restart lambda that re-runs DocumentsGlassKt.showFileArt with the captured icon, visual info,
 * enabled flag, modifier and elevation.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ParamComposable implements Function2 {

    public final FileIcon state;
    public final DocVisualInfo config;
    public final boolean enabled;
    public final Modifier modifier;
    public final float elevation;
    /**
     * Two flag words are kept: changedFlags gets bit 0 set on each call, while changedFlagsExtra
     * is forwarded unchanged as the final argument.
     */
    public final int changedFlags;
    public final int changedFlagsExtra;

    public ParamComposable(FileIcon state, DocVisualInfo config, boolean enabled,
            Modifier modifier, float elevation, int changedFlags, int changedFlagsExtra) {
        this.state = state;
        this.config = config;
        this.enabled = enabled;
        this.modifier = modifier;
        this.elevation = elevation;
        this.changedFlags = changedFlags;
        this.changedFlagsExtra = changedFlagsExtra;
    }

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        Composer composer = (Composer) composerArg;
        ((Integer) flags).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        DocumentsGlassKt.showFileArt(state, config, enabled, modifier, elevation, composer, updatedFlags, changedFlagsExtra);
        return Unit.INSTANCE;
    }
}
