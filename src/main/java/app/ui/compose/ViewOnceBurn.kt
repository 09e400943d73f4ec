package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One ember of the burning view-once card: its start point as a fraction of the card (x, y in 0..1),
 * its drift per unit of progress (vx, vy, in card sizes), its size in dp, its turn in degrees and its
 * colour as packed [Color.value].
 */
data class Particle(
    val x: Float,
    val y: Float,
    val vx: Float,
    val vy: Float,
    val sizeDp: Float,
    val rotation: Float,
    val color: ULong,
)

/**
 * Draws the embers of [ChatStateHolder.particles] flying off the card as [progress01] runs from 0 to
 * 1: each drifts by its velocity, turns, grows a little and fades out.
 */
fun DrawScope.drawBurningCardFrame(progress01: Float) {
    val p = progress01.coerceIn(0f, 1f)
    val alpha = (1f - p) * 0.85f
    if (alpha <= 0f) return
    for (particle in ChatStateHolder.particles) {
        // Positions wrap round the card, so embers leaving one edge come back on the other.
        val px = ((particle.x + particle.vx * p) % 1f + 1f) % 1f * size.width
        val py = ((particle.y + particle.vy * p) % 1f + 1f) % 1f * size.height
        val side = particle.sizeDp.dp2px(this) * (1f + 0.5f * p)
        rotate(particle.rotation + 180f * p, Offset(px, py)) {
            drawRect(
                color = Color(particle.color).copy(alpha = alpha),
                topLeft = Offset(px - side / 2f, py - side / 2f),
                size = Size(side, side),
            )
        }
    }
}

private fun Float.dp2px(scope: DrawScope): Float = this * scope.density

/**
 * Runs the burn of a view-once media (DelayedRevealAnimation): animates
 * [ViewOnceBurnAnimation.progress] from where it stands to 1 over the time left of the 3.2 s burn,
 * then sets [burned]. Nothing runs when it has already burned.
 */
class ViewOnceBurnAnimation(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val elapsedMs: Long,
    private val burned: MutableState<Boolean>,
) {
    fun start(scope: CoroutineScope): Job = scope.launch { DelayedRevealAnimation(progress, elapsedMs, burned) }
}

/** The burn animation of a view-once media opened [elapsedMs] ago; see [ViewOnceBurnAnimation]. */
fun Animatable<Float, AnimationVector1D>.delayedRevealAnimation(elapsedMs: Long, burned: MutableState<Boolean>) =
    ViewOnceBurnAnimation(this, elapsedMs, burned)

/** The pill shown once the view-once media is gone, for callers holding a composer. */
fun burnedPill(composer: Composer, changed: Int) {
    composer.emit { ChatStateHolder.BurnedPill() }
}

/** The burning countdown card at [progress01], for callers holding a composer. */
fun burningCard(progress01: Float, composer: Composer, changed: Int) {
    composer.emit { ChatStateHolder.BurningCard(progress01) }
}
