/*
 * Lets callers that hold a Composer emit the view-once viewer's composables, and supplies the
 * helpers the viewer uses: a tile-by-tile shatter drawer, a dismiss handler, a loader that fetches
 * the video file, and an effect that hands that file to the player. MediaLoadCoroutine and
 * PlayerLoadEffect share filePath and videoError. The loader fills filePath on success, and the
 * player effect does nothing while that path is blank. A failure in either one sets videoError and
 * calls onError. The Text wrapper accepts the font size either as a TextUnit or packed in a Long,
 * and forwards everything else unchanged.
 */
@file:JvmName("ViewOnceMediaParts")

package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.loadChatVideoFileInternal

/** The view-once viewer's composables, for the hand-written content class that passes the composer. */
object SettingsEndpointsList {
    fun viewOncePhoto(message: Message, vm: GarrotecViewModel, onViewed: () -> Unit, onReady: () -> Unit, onFinish: () -> Unit, composer: Composer, changed: Int) =
        composer.emit { ViewOncePhoto(message, vm, onViewed, onReady, onFinish) }

    fun viewOnceVideo(message: Message, vm: GarrotecViewModel, onViewed: () -> Unit, onError: () -> Unit, onFinish: () -> Unit, composer: Composer, changed: Int) =
        composer.emit { ViewOnceVideo(message, vm, onViewed, onError, onFinish) }

    /**
     * With a null bitmap nothing is emitted, so there is no crack to draw.
     */
    fun glassShatter(progress: Float, bitmap: ImageBitmap?, composer: Composer, changed: Int) =
        composer.emit { if (bitmap != null) GlassShatter(progress, bitmap) }
}

/** Draws [bitmap] (the crack) over the media, cut into tiles that fly apart and fade as [progress] goes to 1. */
class GlassShatterDrawer(
    private val progress: Float,
    private val bitmap: ImageBitmap,
    private val tileSize: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // A zero or negative step would make the tile loops throw, so no tiles are drawn instead.
        if (tileSize <= 0) return@with
        // sx and sy turn bitmap pixels into draw-area pixels. For example, a 200 px wide bitmap in
        // a 400 px wide scope gives sx = 2.
        val sx = size.width / bitmap.width
        val sy = size.height / bitmap.height
        val alpha = (1f - progress).coerceIn(0f, 1f)
        for (ty in 0 until bitmap.height step tileSize) for (tx in 0 until bitmap.width step tileSize) {
            // Tiles on the right and bottom edges are clipped. A 100 px width with 32 px tiles
            // gives tiles starting at 0, 32, 64 and 96, and the last one is 4 px wide.
            val w = minOf(tileSize, bitmap.width - tx)
            val h = minOf(tileSize, bitmap.height - ty)
            // Each tile moves away from the centre and falls, more the further the shatter is.
            val dx = (tx + w / 2f - bitmap.width / 2f) * sx * progress
            // The downward shift adds a fall of height × progress² / 2 on top of the outward
            // spread. At progress 0.5 on a 400 px height, that is 50 px.
            val dy = (ty + h / 2f - bitmap.height / 2f) * sy * progress + size.height * progress * progress / 2f
            // Each destination size is truncated to Int and then widened by one pixel, so
            // neighbouring tiles overlap instead of leaving seams.
            drawImage(
                bitmap, IntOffset(tx, ty), IntSize(w, h),
                IntOffset((tx * sx + dx).toInt(), (ty * sy + dy).toInt()),
                IntSize((w * sx).toInt() + 1, (h * sy).toInt() + 1), alpha
            )
        }
    }
}

/** The viewer's dialog is left only through its close button and the back handler. */
class DismissRequestAction(private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}

/** Downloads and decrypts the view-once video to a file, showing its progress; a failure sets the error. */
class MediaLoadCoroutine(
    private val model: GarrotecViewModel,
    private val message: Message,
    private val videoId: String,
    private val loadedBytes: MutableState<Long>,
    private val totalBytes: MutableState<Long>,
    private val onError: () -> Unit,
    private val filePath: MutableState<String>,
    private val videoError: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val file = withContext(Dispatchers.IO) {
            // A load that throws becomes a null file and takes the same error path as a missing
            // one.
            runCatching {
                // The callback reports loaded and total bytes, which drive the download progress
                // display.
                model.loadChatVideoFileInternal(message, videoId) { loaded, total ->
                    loadedBytes.value = loaded
                    totalBytes.value = total
                }
            }.getOrNull()
        }
        if (file == null) {
            videoError.value = true
            onError()
        } else {
            // Filling the path is what lets PlayerLoadEffect go on to load the player.
            filePath.value = file.absolutePath
        }
    }
}

/** Loads the downloaded file into the player and starts it. */
class PlayerLoadEffect(
    private val player: ExoPlayer?,
    private val onError: () -> Unit,
    private val filePath: MutableState<String>,
    private val videoError: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The effect changes nothing until there is both a player and a downloaded file.
        val p = player ?: return
        if (filePath.value.isBlank()) return
        // An exception from setting the item or preparing marks the video as failed instead of
        // propagating.
        runCatching {
            p.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(filePath.value))))
            p.prepare()
            // Playback starts on its own as soon as prepare has made the media ready.
            p.playWhenReady = true
        }.onFailure {
            videoError.value = true
            onError()
        }
    }
}

/** material3 Text as the viewer calls it: the font size packed (Long) or as a TextUnit, the spacings packed. */
fun Text(
    text: String, modifier: Modifier?, color: Color, fontSize: Any, fontStyle: FontStyle?, fontWeight: FontWeight?,
    fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
    overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
) = Text__4IGK_g(
    text, modifier, color, fontSize as? TextUnit ?: unpackTextUnit(fontSize as Long), fontStyle, fontWeight, fontFamily,
    letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style,
    composer, changed, changed1, default
)
