/*
 * Captures every argument of the music mini-player composable so the call can be rerun as a
 * Function2 of Composer and Integer. There is no kind switch: invoke() always calls
 * MusicMiniPlayer with the stored state, two booleans, seven callbacks and a modifier.
 */
package ui.chat;

import app.ui.compose.MusicMessage;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentComposable implements Function2 {
    public final MusicMessage state;
    /**
     * The seven callbacks are forwarded by position: onAction1 to onAction5 come before expanded,
     * and onAction6 and onAction7 come after it, as the target's parameter order requires.
     */
    public final Function0 onAction1;
    public final Function0 onAction2;
    public final Function0 onAction3;
    public final Function0 onAction4;
    public final Function0 onAction5;
    public final Function0 onAction6;
    public final Function0 onAction7;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean expanded;
    public final int flags;
    public final int flags1;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Composer composer = (Composer) arg0;
        Integer num = (Integer) arg1;
        num.intValue();
        // Both masks go through updateChangedFlags, but only flags gets bit 0 set. For example,
        // flags 4 becomes updateChangedFlags(5), while flags1 4 stays updateChangedFlags(4).
        MusicMiniPlayerScreen.MusicMiniPlayer(this.state, this.enabled, this.onAction1, this.onAction2, this.onAction3,
                this.onAction4, this.onAction5, this.expanded, this.onAction6, this.onAction7, this.modifier,
                composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), RecomposeScopeImplKt.updateChangedFlags(this.flags1));

        return Unit.INSTANCE;
    }

    /**
     * Parameters follow MusicMiniPlayer's argument order, so any change to that signature must be
     * mirrored here and in invoke().
     */
    public ScreenContentComposable(MusicMessage state, boolean enabled, Function0 onAction1, Function0 onAction2, Function0 onAction3, Function0 onAction4, Function0 onAction5, boolean expanded, Function0 onAction6, Function0 onAction7, Modifier modifier, int flags, int flags1) {
        this.state = state;
        this.enabled = enabled;
        this.onAction1 = onAction1;
        this.onAction2 = onAction2;
        this.onAction3 = onAction3;
        this.onAction4 = onAction4;
        this.onAction5 = onAction5;
        this.expanded = expanded;
        this.onAction6 = onAction6;
        this.onAction7 = onAction7;
        this.modifier = modifier;
        this.flags = flags;
        this.flags1 = flags1;
    }
}
