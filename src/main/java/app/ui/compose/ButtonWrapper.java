package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for storyEmojiCircle, replaying the captured text, flag, colour, size and click
 * action.
 */
public final class ButtonWrapper implements Function2<Composer, Integer, Unit> {
    public final Function0 stateA;

    public final boolean stateW;

    public final String stateX;

    public final long stateY2;

    public final float stateZ;

    public final int stateB;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // Argument order differs from field order; stateB is only the saved changed bits, OR-ed
        // with 1 to force recomposition.
        StoriesGlassKt.storyEmojiCircle(this.stateX, this.stateW, this.stateY2, this.stateZ, this.stateA, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateB | 1));
        return Unit.INSTANCE;
    }

    public ButtonWrapper(String emoji, boolean selected, long j, float f, Function0 onClick, int i) {
        this.stateX = emoji;
        this.stateW = selected;
        this.stateY2 = j;
        this.stateZ = f;
        this.stateA = onClick;
        this.stateB = i;
    }
}
