/*
 * Three player callbacks that share one shape. Each holds an ExoPlayer, a long state and a general
 * state, and classId picks what invoke() does. Id 0 trims the start of a float range and seeks
 * there, id 1 applies a pending seek fraction, and any other id toggles mute. The three-argument
 * constructor always builds id 1; the four-argument one takes the id as given.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.Player;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

public final class PlayerSeekAction implements Function0 {
    public final int classId;
    public final MutableState valueState;
    public final ExoPlayer player;
    public final MutableLongState timeState;

    public PlayerSeekAction(MutableState mutableState, ExoPlayer exoPlayer, MutableLongState mutableLongState) {
        // Fixed to the pending-fraction branch.
        this.classId = 1;
        this.valueState = mutableState;
        this.player = exoPlayer;
        this.timeState = mutableLongState;
    }

    public PlayerSeekAction(ExoPlayer exoPlayer, MutableLongState mutableLongState, MutableState mutableState, int i) {
        this.classId = i;
        this.player = exoPlayer;
        this.timeState = mutableLongState;
        this.valueState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ExoPlayer exoPlayer = this.player;
        MutableState mutableState = this.valueState;
        MutableLongState mutableLongState = this.timeState;
        switch (this.classId) {
            case 0:
                // In case 0, valueState holds a float range and timeState a position. The new
                // start is min(position, end − 600), so the range stays at least 600 long.
                // Example: end 5000 and position 4800 give start 4400, and playback seeks to 4400
                // and resumes.
                float floatValue = ((Number) ((ClosedFloatingPointRange) mutableState.getValue()).getEndInclusive()).floatValue();
                float longValue = (float) mutableLongState.getLongValue();
                float coerceAtMost = RangesKt.coerceAtMost(longValue, floatValue - 600.0f);
                mutableState.setValue(RangesKt.rangeTo(coerceAtMost, ((Number) ((ClosedFloatingPointRange) mutableState.getValue()).getEndInclusive()).floatValue()));
                Player seekablePlayer = (Player) exoPlayer;
                seekablePlayer.seekTo((long) coerceAtMost);
                seekablePlayer.play();
                return Unit.INSTANCE;
            case 1:
                // In case 1, valueState holds a nullable fraction and timeState the duration. A
                // fraction of 0.5 with duration 8000 seeks to 4000. A null fraction or a zero
                // duration skips the seek.
                Float fraction = (Float) mutableState.getValue();
                if (fraction != null) {
                    float floatValue2 = fraction.floatValue();
                    if (mutableLongState.getLongValue() > 0) {
                        ((Player) exoPlayer).seekTo((long) (floatValue2 * mutableLongState.getLongValue()));
                    }
                }
                // The fraction is cleared whether or not a seek happened, so a later call does
                // nothing until a new fraction is set.
                mutableState.setValue(null);
                return Unit.INSTANCE;
            default:
                // The default branch stamps the time state first, then flips the mute flag. Volume
                // becomes 0 when muted and 1 otherwise.
                VideoPlayerGlassKt.stampCurrentTime(mutableLongState);
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                exoPlayer.setVolume(((Boolean) mutableState.getValue()).booleanValue() ? 0.0f : 1.0f);
                return Unit.INSTANCE;
        }
    }
}
