/*
 * Replays a call to StickerDefaults.ExpandingVideoMessage with the nine values captured at
 * construction, so the same call can run again with whatever composer is passed in. The flags
 * passed to invoke are read and ignored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableCallWrapper implements Function2 {

    public final boolean expanded;

    public final boolean visible;

    public final boolean active;

    public final float progress;

    public final Function0 onClick;

    public final boolean showControls;

    public final Float aspectRatio;

    public final ComposableLambda content;

    /**
     * Changed flags from the first call; they, not the flags given to invoke, are what the
     * replayed call receives.
     */
    public final int changed;

    public ComposableCallWrapper(boolean expanded, boolean visible, boolean active, float progress, Function0 onClick, boolean showControls, Float aspectRatio, ComposableLambda content, int changed) {
        this.expanded = expanded;
        this.visible = visible;
        this.active = active;
        this.progress = progress;
        this.onClick = onClick;
        this.showControls = showControls;
        this.aspectRatio = aspectRatio;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        // ORing in the low bit forces the callee to recompose instead of skipping, and
        // updateChangedFlags adjusts the flags before they are passed on. The content is cast to a
        // three-argument function, the shape the callee takes.
        StickerDefaults.ExpandingVideoMessage(this.expanded, this.visible, this.active, this.progress, this.onClick, this.showControls, this.aspectRatio, (kotlin.jvm.functions.Function3) this.content, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
