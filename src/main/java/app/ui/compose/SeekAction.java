/*
 * Button action that seeks the captured ExoPlayer by a fixed offset through seekPlayerBy, which
 * also receives the position state. The variant chosen at construction fixes the direction for the
 * life of the instance.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableLongState;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SeekAction implements Function0{
public final int variant;
public final ExoPlayer player;
public final MutableLongState position;

public SeekAction(ExoPlayer player, MutableLongState position, int variant) {
    this.variant = variant;
    this.player = player;
    this.position = position;
}

@Override
public final Object invoke() {
    // Variant 0 rewinds by 5 seconds, any other skips forward by 15 seconds.
    switch (this.variant) {
        case 0: {
            ExoPlayer exoPlayer = this.player;
            // The offset is the first argument and is in milliseconds, so -5000 means five seconds
            // back.
            VideoPlayerGlassKt.seekPlayerBy(-5000L, this.position, exoPlayer);
            break;
        }
        default: {
            ExoPlayer exoPlayer2 = this.player;
            VideoPlayerGlassKt.seekPlayerBy(15000L, this.position, exoPlayer2);
            break;
        }
    }
    return Unit.INSTANCE;
}
}
