package app.ui.compose;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

/**
 * Click action that moves playback to the next entry in the shared speed list. It stores the new
 * speed in a shared float state and applies it to the player held in the given state. The next
 * step depends on the speed captured at construction.
 */
public final class CyclePlaybackSpeed implements Function0 {
    public final float $speed;
    public final MutableState $mediaPlayer;

    public CyclePlaybackSpeed(float speed, MutableState mediaPlayer) {
        this.$speed = speed;
        this.$mediaPlayer = mediaPlayer;
    }

    @Override
    public final Object invoke() {
        // Boxed so indexOf matches list entries by equals; with three speeds, index 2 gives (2 +
        // 1) % 3 = 0, an absent value (-1 raised to 0) gives index 1, and an empty list would
        // throw on the modulo.
        Float f = this.$speed;
        List playbackSpeeds = VoicePlayerGlassKt.getPlaybackSpeeds();
        // Step to the next speed, wrapping around; an unknown speed restarts from the first entry
        float floatValue = ((Number) playbackSpeeds.get((RangesKt.coerceAtLeast(playbackSpeeds.indexOf(f), 0) + 1) % playbackSpeeds.size())).floatValue();
        FloatStateHolder.scale.setFloatValue(floatValue);
        VoicePlayerGlassKt.applyPlaybackSpeed((MediaPlayer) this.$mediaPlayer.getValue());
        return Unit.INSTANCE;
    }
}
