/*
 * Restart lambda that calls ClickableUrlText again with the text, color, font size and URL
 * callback captured at construction, when Compose recomposes that scope. Every branch of the
 * switch makes the same call with the same stored values, so the variant does not change what is
 * rendered.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final int variant;
    public final String text;
    public final long color;
    public final long fontSize;
    public final Function1 onUrlClick;
    /**
     * The flags from the original call, reused whenever the scope restarts.
     */
    public final int changed;

    public ComposableWrapper(String text, long color, long fontSize, Function1 onUrlClick, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.color = color;
        this.fontSize = fontSize;
        this.onUrlClick = onUrlClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // OR 1 sets the lowest bit, which Compose reads as a force flag, so the restarted
                // call runs its body instead of skipping; updateChangedFlags then adapts the
                // stored flags for the restart.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StickerDefaultsKt.ClickableUrlText(this.text, this.color, this.fontSize, this.onUrlClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StickerDefaultsKt.ClickableUrlText(this.text, this.color, this.fontSize, this.onUrlClick, composer2, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StickerDefaultsKt.ClickableUrlText(this.text, this.color, this.fontSize, this.onUrlClick, composer3, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
