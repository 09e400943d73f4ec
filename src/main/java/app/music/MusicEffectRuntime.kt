/*
 * Draws a looping sprite-sheet animation for one catalog effect, asking EffectCatalog to load its
 * bitmap and redrawing when the catalog changes. Nothing is drawn while hapticsEnabled is off,
 * reduceMotion is on, or the asset or bitmap is not yet available. An infinite transition drives a
 * float frame position, which is mapped to one cell of the sheet and stretched over the canvas.
 */
package app.music

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.settings.AppSettings

@Composable
fun MusicEffectLoop(
    effectId: String,
    active: Boolean,
    modifier: Modifier,
    alpha: Float = 0.55f
) {
    if (!AppSettings.hapticsEnabled.value || AppSettings.reduceMotion.value) return
    // Reading revision subscribes this composable to catalog changes and serves as an effect key.
    val revision = EffectCatalog.revision.intValue
    val asset = effectId.takeIf(String::isNotBlank)?.let { EffectCatalog.assets[it] }
    val bitmap = effectId.takeIf(String::isNotBlank)?.let { EffectCatalog.bitmaps[it] }

    // Reruns when the id, asset hash or revision changes; loadEffect returns early once a bitmap
    // is cached, so repeat runs do little.
    LaunchedEffect(effectId, asset?.sha256, revision) {
        EffectCatalog.loadEffect(effectId)
    }
    // Comes after the LaunchedEffect so loading is requested even while nothing can be drawn.
    if (asset == null || bitmap == null || bitmap.isRecycled) return
    val image = remember(bitmap) { bitmap.asImageBitmap() }
    val transition = rememberInfiniteTransition(label = "musicEffect" + asset.id)
    val frame by transition.animateFloat(
        initialValue = 0f,
        targetValue = asset.frames.toFloat(),
        animationSpec = infiniteRepeatable(
            tween(
                (asset.frames * 1000 / asset.fps).coerceAtLeast(200),
                easing = LinearEasing
            ),
            RepeatMode.Restart
        ),
        label = "musicEffectFrame" + asset.id
    )
    // The animated value can reach frames itself, so it is clamped to the last index; inactive
    // effects show the first frame while the transition keeps running.
    val index = if (active) frame.toInt().coerceIn(0, asset.frames - 1) else 0
    Canvas(modifier = modifier) {
        if (size.width <= 0f || size.height <= 0f) return@Canvas
        // Frames are laid out row by row in the sprite sheet.
        val col = index % asset.columns
        val row = index / asset.columns
        drawImage(
            image = image,
            srcOffset = IntOffset(col * asset.frameWidth, row * asset.frameHeight),
            srcSize = IntSize(asset.frameWidth, asset.frameHeight),
            dstOffset = IntOffset.Zero,
            dstSize = IntSize(size.width.toInt(), size.height.toInt()),
            alpha = alpha
        )
    }
}
