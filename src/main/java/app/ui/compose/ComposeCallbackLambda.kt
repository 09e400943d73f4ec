/*
 * Supplies two callback objects for Compose code. The first is a disposable-effect body that
 * attaches a player listener and a lifecycle observer to one ExoPlayer. The second is a float
 * callback that either seeks the music player or falls back to a track action. Both keep their
 * inputs in constructor fields and act only when invoked.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

/**
 * Has the (DisposableEffectScope) -> DisposableEffectResult shape, so an instance can be passed as
 * a DisposableEffect body, and each invoke builds a fresh listener and observer.
 */
class ComposeCallbackLambda(
    private val rememberRequestedVideoViewport: MutableState<Boolean>,
    private val activeTrack: MutableState<Boolean>,
    private val subtitlePosition: MutableState<Boolean>,
    private val lifecycleOwner: LifecycleOwner,
    private val player: ExoPlayer,
    private val subtitleViewActionsEnabled: Boolean,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val videoPlayerListener =
            PlayerListener(
                rememberRequestedVideoViewport,
                activeTrack,
                subtitlePosition,
                lifecycleOwner,
                player,
                subtitleViewActionsEnabled,
            )
        // The same subtitleViewActionsEnabled flag feeds both the listener and this observer's
        // playWhenResumed.
        val videoLifecycleObserver =
            PlayerLifecycleObserver(
                playWhenResumed = subtitleViewActionsEnabled,
                player = player,
            )
        player.addListener(videoPlayerListener)
        lifecycleOwner.lifecycle.addObserver(videoLifecycleObserver)
        // The result is handed the exact listener and observer registered above, together with the
        // player and lifecycle owner they were added to.
        return DisposableCleanup.VoiceMemo(
            lifecycleOwner = lifecycleOwner,
            observer = videoLifecycleObserver,
            player = player,
            listener = videoPlayerListener,
        )
    }
}

class ScrubPositionCallback(
    private val scrubEnabled: Boolean,
    private val scrubState: MusicPlayState,
    private val hapticFeedback: HapticFeedback,
    private val target: MusicMessage,
    private val context: Context,
    private val onResult: Function1<*, *>,
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        // Seeking needs both the flag and a positive duration, so a duration of 0 runs the else
        // branch. For example, a value of 0.25 with durationSec 200 seeks to 50.
        if (scrubEnabled && scrubState.durationSec > 0f) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            // value is a fraction of the full length
            MusicPlayer.seekTo(value * scrubState.durationSec)
        } else {
            // This fallback also runs whenever scrubbing is disabled.
            TrackAction(target, context, onResult, 0).invoke()
        }
    }
}
