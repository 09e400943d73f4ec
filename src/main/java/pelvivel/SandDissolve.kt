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
  // Снимок содержимого, его пиксели и ширина строки в массиве пикселей.
  val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
  val pixels = remember { mutableStateOf<IntArray?>(null) }
  val stride = remember { mutableStateOf(1) }
  // true — живое содержимое скрыто, вместо него рисуется песок.
  val baked = remember { mutableStateOf(false) }
  val anim = remember { Animatable(0f) }

  LaunchedEffect(true) {
    // Подождать кадр, чтобы слой успел записать содержимое.
    withFrameNanos { }
    // If the capture fails, baked still becomes true: the content is hidden, nothing is drawn, and
    // onGone still runs after the animation.
    runCatching {
      val cap = gfx.toImageBitmap()
      val px = IntArray(cap.width * cap.height)
      cap.readPixels(px)
      bitmap.value = cap
      pixels.value = px
      // Row width equals bitmap width, so a pixel sits at y * width + x.
      stride.value = cap.width
    }
    baked.value = true
    anim.animateTo(1f, tween(durationMillis = durationMs, easing = LinearEasing))
    // onGone runs only if the animation completes; leaving composition cancels the effect before
    // it.
    onGone()
  }

  Box(modifier = modifier) {
    Box(
      modifier = Modifier.drawWithContent {
        // Содержимое пишется в слой, чтобы с него можно было снять снимок.
        gfx.record { this@drawWithContent.drawContent() }
        // Once baked, the content is still recorded but not drawn, so only the sand shows.
        if (!baked.value) drawLayer(gfx)
      },
    ) {
      content()
    }
    if (baked.value) {
      Canvas(modifier = Modifier.matchParentSize()) {
        val px = pixels.value
        val b = bitmap.value
        if (px != null && b != null) {
          val w = stride.value
          val t = anim.value
          // Каждая третья точка снимка — песчинка; левый край рассыпается раньше правого.
          for (y in 0 until b.height step 3) {
            for (x in 0 until w step 3) {
              val argb = px[y * w + x]
              // Fully transparent points are skipped.
              if (argb ushr 24 == 0) continue
              // p runs 0→1; at x = 0 it starts at once and ends at t = 0.5, at the right edge it
              // starts at t = 0.5 and ends at t = 1. Example: x = w/2, t = 0.5 gives p = 0.5.
              val p = (t * 2f - x.toFloat() / w).coerceIn(0f, 1f)
              // At p = 1 a grain has moved 48 px right and 32 px up and is fully transparent.
              drawRect(
                color = Color(argb),
                topLeft = Offset(x + p * 48f, y - p * 32f),
                size = Size(3f, 3f),
                alpha = 1f - p,
              )
            }
          }
        }
      }
    }
  }
}
