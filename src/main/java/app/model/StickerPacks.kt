/*
 * Renders a server sticker in Compose. A sticker that is unknown or has a single frame is shown as
 * a plain Image. A multi-frame sticker's sheet is cropped to one frame at a time on a Canvas, with
 * the frame index advanced by FrameTickLoop. Loading and retain/release all go through
 * IdRefCounter, keyed by stickerId. Pack ids are also parsed out of prefixed names.
 */
package app.model

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

@Composable
fun ServerStickerImage(
    stickerId: String,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    playAnimation: Boolean = true,
) {
    val sticker = IdRefCounter.stickers[stickerId]
    val bitmap = IdRefCounter.loadBitmap(stickerId)
    // Holds a retain on the id while it is shown; it is released on dispose or when stickerId
    // changes.
    DisposableEffect(stickerId) {
        IdRefCounter.retain(stickerId)
        onDispose { IdRefCounter.release(stickerId) }
    }
    LaunchedEffect(stickerId, sticker?.sha256, playAnimation) {
        IdRefCounter.ensureLoaded(stickerId, playAnimation)
    }
    // Nothing is drawn until a bitmap that is not recycled is available.
    val safe = bitmap?.takeUnless { it.isRecycled } ?: return
    val sheet = remember(safe) { safe.asImageBitmap() }
    if (sticker == null || sticker.frames <= 1) {
        Image(
            bitmap = sheet,
            contentDescription = sticker?.label,
            modifier = modifier,
            contentScale = contentScale,
        )
        return
    }
    // The frame counter resets when the sticker or its frame count changes.
    val frameIndex = remember(sticker.id, sticker.frames) { mutableIntStateOf(0) }
    LaunchedEffect(sticker.id, sticker.frames, sticker.fps, playAnimation) {
        FrameTickLoop(playAnimation, sticker, frameIndex).play()
    }
    Canvas(modifier = modifier) {
        // The sheet holds the frames side by side.
        val frameWidth = sheet.width / sticker.frames
        if (frameWidth <= 0) return@Canvas
        // The modulo keeps the index in range even when the counter runs past the frame count.
        val frame = frameIndex.intValue % sticker.frames
        drawImage(
            image = sheet,
            srcOffset = IntOffset(frame * frameWidth, 0),
            srcSize = IntSize(frameWidth, sheet.height),
            dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()),
        )
    }
}

/**
 * "GARROTEC_PACK_STICKER_V1: abc |x" gives "abc"; a missing prefix or a blank id gives null.
 */
fun parsePackId(name: String): String? =
    name.takeIf { it.startsWith("GARROTEC_PACK_STICKER_V1:") }
        ?.substringAfter("GARROTEC_PACK_STICKER_V1:")
        ?.substringBefore('|')
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
