/*
 * Replays GlassComponents.settingsInfoText with a captured string and three long values. It uses
 * the captured flags with the low bit set, and the incoming Integer is only type-checked.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringArgsLambda implements Function2 {
    public final long firstLong;
    public final long secondLong;
    public final String text;
    public final long thirdLong;
    public final int changedFlags;

    /**
     * The constructor takes the text third and the third long last. invoke passes the text first
     * and then the three longs in order, so callers must follow the constructor's order, not the
     * call's.
     */
    public StringArgsLambda(long firstLong, long secondLong, String text, int changedFlags, long thirdLong) {
        this.text = text;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.thirdLong = thirdLong;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        String str = this.text;
        long first = this.firstLong;
        long second = this.secondLong;
        long third = this.thirdLong;
        GlassComponents.settingsInfoText(str, first, second, third, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
