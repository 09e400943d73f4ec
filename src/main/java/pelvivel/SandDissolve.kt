package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer

/**
 * Показывает [content], затем «рассыпает» его: снимок содержимого распадается на песчинки,
 * после окончания анимации вызывается [onGone].
 *
 * @param onGone вызывается по завершении анимации.
 * @param modifier модификатор контейнера.
 * @param durationMs длительность рассыпания.
 * @param content рассыпаемое содержимое.
 */
@Composable
internal fun SandDissolve(
  onGone: () -> Unit,
  modifier: Modifier = Modifier,
  durationMs: Int = 1150,
  content: @Composable () -> Unit,
) {
  val gfx = rememberGraphicsLayer()
  // Плитки мозаики, снимок, размер плитки (generateMosaic, MosaicGenerator.kt).
  val tiles = remember { mutableStateOf<List<ChatAreaGestureHintUpdate>>(emptyList()) }
  val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
  val tileSize = remember { mutableStateOf(1) }
  // true — живое содержимое скрыто, вместо него рисуются плитки.
  val baked = remember { mutableStateOf(false) }
  val anim = remember { Animatable(0f) }

  // generateMosaic: it waits for frames until the layer yields a snapshot, cuts
  // it into tiles, runs the 1150 ms dissolve and calls onGone (also when no snapshot came).
  LaunchedEffect(true) { generateMosaic(onGone, anim, gfx, tiles, bitmap, tileSize, baked) }

  Box(modifier = modifier) {
    Box(
      modifier = Modifier.drawWithContent {
        // Содержимое пишется в слой, чтобы с него можно было снять снимок.
        gfx.record { this@drawWithContent.drawContent() }
        // Once baked, the content is still recorded but not drawn, so only the tiles show.
        if (!baked.value) drawLayer(gfx)
      },
    ) {
      content()
    }
    if (baked.value && bitmap.value != null) {
      Canvas(modifier = Modifier.matchParentSize()) {
        val t = anim.value
        tiles.value.forEach { tile ->
          if (tile.isEmpty) return@forEach
          // Guess: a tile leaves once the progress passes its depth (the left edge first), then
          // rises by its riseX/riseY and fades out, centred on its cell.
          val p = ((t - tile.depth) / (1f - tile.depth)).coerceIn(0f, 1f)
          val shift = (tileSize.value - tile.size) / 2f
          drawRect(
            color = tile.color,
            topLeft = Offset(tile.x + shift + tile.riseX * p, tile.y + shift + tile.riseY * p),
            size = Size(tile.size, tile.size),
            alpha = 1f - p,
          )
        }
      }
    }
  }
}
