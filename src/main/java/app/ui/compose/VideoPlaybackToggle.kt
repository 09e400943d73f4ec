/*
 * Handles a tap on a video message. While a preparation is running the tap is ignored. While
 * playing, the tap pauses and clears the highlight. Otherwise it tears down the shared playback
 * held in BitmapProcessor, highlights this message, and starts from the first source that applies:
 * a local uri, a pending url, or, with autoPlay, a fetch started through onStart. All flags live
 * in state objects the caller owns, so each tap reads and writes the same instances.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import pelvivel.ComposeCallbacks
import app.media2.MediaPlaybackUtil as BitmapProcessor
import app.ui.compose.MessageContent.Companion.setIsSelected
import app.ui.compose.MessageContent.Companion.setIsVisible
import app.ui.compose.StickerDefaults.getOrCreatePlayer
import app.ui.compose.StickerDefaults.updateFlag

import su.garrotec.viewmodel.Message

class VideoPlaybackToggle(
    val message: Message,
    val autoPlay: Boolean,
    val onStart: ((String, String, LongStateSetter, ComposeCallbacks) -> Unit)?,
    val url: String,
    val isPreparing: MutableState<Boolean>,
    val isPlaying: MutableState<Boolean>,
    val playerState: MutableState<ExoPlayer?>,
    val controlsVisible: MutableState<Boolean>,
    val uriState: MutableState<Uri?>,
    val context: Context,
    val needsReset: MutableState<Boolean>,
    val wasEnded: MutableState<Boolean>,
    val positionMs: MutableLongState,
    val showProgress: MutableState<Boolean>,
    val pendingUrl: MutableState<String>,
    val progressMs: MutableLongState,
    val bufferedMs: MutableLongState
) : () -> Unit {

    override fun invoke() {
        // A tap during preparation does nothing, so a second tap cannot start a second fetch.
        if (!isPreparing.value) {
            if (isPlaying.value) {
                val value = playerState.value
                if (value != null) {
                    // With no player only the flags are reset, so the UI still shows the paused
                    // state.
                    value.pause()
                }
                isPlaying.value = false
                setIsSelected(
                    controlsVisible,
                    false
                )
                MessageHighlight.clearHighlightedMessage(message.id)
            } else {
                // Shared playback is torn down in order: the worker is interrupted, then the
                // player is stopped and released, then the fields are cleared and the temp file
                // deleted. Each step that can throw sits in its own try, so one failure does not
                // stop the rest and the fields are nulled anyway.
                val thread = BitmapProcessor.worker
                if (thread != null) {
                    thread.interrupt()
                }
                BitmapProcessor.worker = null
                try {
                    BitmapProcessor.player?.stop()
                } catch (e: Exception) {
                }
                try {
                    BitmapProcessor.player?.release()
                } catch (e: Exception) {
                }
                BitmapProcessor.player = null
                BitmapProcessor.playingId = null
                BitmapProcessor.listener = null
                try {
                    BitmapProcessor.tempFile?.delete()
                } catch (e: Exception) {
                }
                BitmapProcessor.tempFile = null
                MessageHighlight.setHighlightedMessage(message.id)
                // When no branch below applies (no uri, a blank pendingUrl and no autoPlay), the
                // teardown and highlight still happen but nothing plays.
                val uri = uriState.value
                if (uri != null) {
                    val player = getOrCreatePlayer(
                        context,
                        playerState
                    )
                    // The media item is reloaded when a reset was requested, when the timeline is
                    // empty, or when the state is 1 (Player.STATE_IDLE). A player that is already
                    // loaded keeps its position.
                    if (needsReset.value || player.currentTimeline.windowCount == 0 || player.playbackState == 1) {
                        val impl = player
                        impl.stop()
                        val base: Player = player
                        base.clearMediaItems()
                        base.setMediaItem(MediaItem.fromUri(uri))
                        impl.prepare()
                    }
                    // State 4 is Player.STATE_ENDED; an ended clip restarts from 0 and the stored
                    // position is reset to match.
                    if (wasEnded.value || player.playbackState == 4) {
                        player.seekTo(
                            0L
                        )
                        positionMs.longValue = 0L
                    }
                    wasEnded.value = false
                    needsReset.value = false
                    setIsVisible(
                        showProgress,
                        false
                    )
                    isPlaying.value = true
                    // Playback starts once the prepared player is ready.
                    player.playWhenReady = true
                } else if (pendingUrl.value.isNotBlank()) {
                    // With only a pending url, the player is created and progress shown, but no
                    // media item is set here.
                    getOrCreatePlayer(
                        context,
                        playerState
                    )
                    setIsVisible(
                        showProgress,
                        true
                    )
                    wasEnded.value = false
                    isPlaying.value = true
                } else if (autoPlay) {
                    getOrCreatePlayer(
                        context,
                        playerState
                    )
                    updateFlag(
                        needsReset,
                        false
                    )
                    // isPreparing stays true until onStart's callbacks clear it, which blocks
                    // further taps.
                    isPreparing.value = true
                    setIsVisible(
                        showProgress,
                        true
                    )
                    wasEnded.value = false
                    isPlaying.value = true
                    // Both progress counters are zeroed before the fetch so the bar starts empty.
                    progressMs.longValue = 0L
                    bufferedMs.longValue = 0L
                    if (onStart != null) {
                        onStart.invoke(
                            message.id,
                            url,
                            LongStateSetter(
                                progressMs,
                                bufferedMs,
                                2
                            ),
                            ComposeCallbacks(
                                isPreparing,
                                needsReset,
                                showProgress,
                                isPlaying,
                                pendingUrl,
                                15
                            )
                        )
                    } else {
                        // With no onStart, every flag set above is rolled back, and needsReset
                        // makes the next uri-based start reload the media item.
                        isPreparing.value = false
                        showProgress.value = false
                        isPlaying.value = false
                        needsReset.value = true
                    }
                }
            }
        }
    }
}
