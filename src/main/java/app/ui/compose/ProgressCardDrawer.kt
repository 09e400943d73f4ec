/*
 * Paints a file-shaped card with a folded top-right corner and, while a transfer is present, a
 * dark overlay and a ring that shows its progress. Layers go back to front: glow, diagonal colour
 * fill, top sheen, then the flap's shadow and highlight, then the optional ring.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.io.DocTransfer
import app.io.TransferStatus

class ProgressCardDrawer(
    val color: Color,
    val startColor: Color,
    val order: DocTransfer?,
    val progress: State<Float>,
    val rotation: State<Float>,
) : (DrawScope) -> Unit {
    /**
     * progress and rotation are read through .value only inside this call, so each draw uses their
     * current values rather than values captured when the object was built.
     */
    override fun invoke(it: DrawScope): Unit =
        it.run {
            val w = size.width
            val h = size.height
            // Both sizes scale with width: for w=100, h=120, fold=34 and r=16, so the cut runs
            // from (66,0) to (100,34) and the three other corners curve over 16px.
            val fold = w * .34f      // размер отогнутого угла
            val r = w * .16f         // радиус скруглений остальных углов
            val cut = Path().apply { // карточка со скошенным правым-верхним углом
                moveTo(r, 0f)
                lineTo(w - fold, 0f)
                lineTo(w, fold)
                lineTo(w, h - r)
                quadraticBezierTo(w, h, w - r, h)
                lineTo(r, h)
                quadraticBezierTo(0f, h, 0f, h - r)
                lineTo(0f, r)
                quadraticBezierTo(0f, 0f, r, 0f)
                close()
            }
            // The glow sits below the middle at 62% of the height, and its 0.9w radius is wider
            // than the card.
            val center = Offset(w / 2f, h * .62f)
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(color.copy(.45f), Color.Transparent),
                    center = center, radius = w * .9f
                ),
                radius = w * .9f, center = center
            )
            drawPath(
                cut, brush = Brush.linearGradient(
                    listOf(startColor, color),
                    Offset.Zero, Offset(w, h)
                )
            )
            drawPath(
                cut, brush = Brush.verticalGradient(
                    listOf(Color.White.copy(.22f), Color.Transparent),
                    startY = 0f, endY = h * .55f
                )
            )
            // отогнутый угол: тень и блик по сгибу
            val flap = Path().apply {
                // The flap fills the corner the cut removed, following the same diagonal; with
                // fold=34 it goes down to y≈26.5, curves through (66,34) to x≈73.5, then closes
                // along the diagonal.
                moveTo(w - fold, 0f)
                lineTo(w - fold, fold * .78f)
                quadraticBezierTo(w - fold, fold, w - fold * .78f, fold)
                lineTo(w, fold)
                close()
            }
            drawPath(flap, color = Color.Black.copy(.22f)) // тень под клапаном
            drawPath(
                flap, brush = Brush.linearGradient(
                    listOf(Color.White.copy(.85f), Color.White.copy(.45f)),
                    start = Offset(w - fold, 0f), end = Offset(w, fold)
                )
            )
            // затемнение карточки и кольцо хода передачи
            order?.let {
                drawPath(cut, color = Color.Black.copy(.45f))
                val stroke = w * .075f
                val radius = minOf(w, h) * .3f
                // The ring sits slightly above the glow centre; for a 100×120 card it is centred
                // at (50,62.4), radius 30 with a 7.5 stroke, and the arc box starts at (20,32.4),
                // 60×60.
                val ring = Offset(center.x, h * .52f)
                val arcOff = Offset(ring.x - radius, ring.y - radius)
                val arcSize = Size(radius * 2, radius * 2)
                drawCircle(
                    color = Color.White.copy(.22f),
                    radius = radius,
                    center = ring,
                    style = Stroke(width = stroke)
                )
                // With no known size, or while delivering, a fixed 90° arc rotates as an
                // indeterminate spinner; otherwise the arc sweeps from the top by progress.
                if (it.progressOrNull() == null || it.phase == TransferStatus.DELIVER)
                    // Angles run clockwise from three o'clock, so the -90 shift starts both arcs
                    // at the top. The progress sweep is clamped to 0.02..1, so 0 still shows a
                    // 7.2° dot and 1.3 stops at a full circle.
                    drawArc(
                        Color.White, rotation.value - 90f, 90f, false, arcOff, arcSize,
                        style = Stroke(width = stroke, cap = StrokeCap.Round)
                    )
                else drawArc(
                    Color.White, -90f,
                    progress.value.coerceIn(.02f, 1f) * 360f,
                    false, arcOff, arcSize, style = Stroke(width = stroke, cap = StrokeCap.Round)
                )
            }
        }
}
