/*
 * Stores the arguments of one storyEmojiCircle call together with its changed mask, and invoke
 * replays that call with whatever composer it is handed. The integer that invoke receives is never
 * read.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonWrapper implements Function2<Composer, Integer, Unit> {
    public final Function0 onClick;

    public final boolean selected;

    public final String emoji;

    public final long color;

    public final float size;

    public final int changed;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // Argument order differs from field order; changed is only the saved changed bits, OR-ed
        // with 1 to force recomposition.
        StoriesGlassKt.storyEmojiCircle(this.emoji, this.selected, this.color, this.size, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Parameters map onto fields by position: j is the colour, f the size and i the saved changed
     * mask. None of them is checked here.
     */
    public ButtonWrapper(String emoji, boolean selected, long j, float f, Function0 onClick, int i) {
        this.emoji = emoji;
        this.selected = selected;
        this.color = j;
        this.size = f;
        this.onClick = onClick;
        this.changed = i;
    }
}
