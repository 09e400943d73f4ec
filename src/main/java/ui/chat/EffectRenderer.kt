/*
 * Paints celebration effects on a DrawScope, sized to the canvas's smaller side and centered on
 * it. Each effect type builds its shapes from the animation progress, fading them with
 * remainingAlpha and easing motion with easeOutQuad. Per-particle angle, distance, size and
 * rotation come from hashRandom keyed on index, seed and a salt. A given seed therefore yields the
 * same pattern on every frame, and the renderer keeps no state between calls.
 */
package ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import kotlin.math.PI

object EffectRenderer {
    fun drawEffect(scope: DrawScope, effect: EffectType, progress: Float, primary: Color, seed: Int, secondary: Color) {
        // Half the smaller side, so a circle of this radius just fits the canvas; several effects
        // scale past it and reach beyond the edges.
        val radius = scope.size.minDimension / 2f
        val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
        when (effect) {
            EffectType.ORBIT -> {
                scope.drawCircle(primary.copy(alpha = 0.55f * remainingAlpha(progress)), radius = interpolate(progress, 1.16f, 0.72f, radius), style = Stroke(width = with(scope) { 2.dp.toPx() }, cap = StrokeCap.Round))
                scope.drawCircle(secondary.copy(alpha = 0.34f * remainingAlpha(progress)), radius = interpolate(progress, 0.84f, 0.40f, radius), style = Stroke(width = with(scope) { 1.dp.toPx() }))
            }
            EffectType.RIPPLE -> {
                // Grows from 0.9 to 1.9 times the radius over the animation; with radius 50 and
                // progress 0.5 the ripple is 70 across its radius.
                val rippleRadius = radius * (0.90f + progress)
                scope.drawCircle(Brush.radialGradient(listOf(primary.copy(alpha = 0.48f * remainingAlpha(progress)), secondary.copy(alpha = 0.22f * remainingAlpha(progress)), Color.Transparent), center = center, radius = rippleRadius), radius = rippleRadius)
            }
            EffectType.SPARKS -> {
                val alpha = remainingAlpha(progress)
                // Returning here exits drawEffect entirely once progress reaches 0.98, skipping
                // particles too faint to see.
                if (alpha <= 0.02f) return
                val count = 9
                repeat(count) { index ->
                    val staggeredProgress = progress
                    // Nine sparks sit evenly around the circle, each nudged by up to 0.08 of a
                    // turn; index 3 starts at one third of a turn.
                    val angle = (hashRandom(index, seed, 1) * 0.08f + index.toFloat() / count) * 2f * PI.toFloat()
                    // Each spark flies between 0.55 and 1.5 times the radius.
                    val dist = radius * (0.55f + hashRandom(index, seed, 2) * 0.95f)
                    val travel = easeOutQuad(staggeredProgress) * dist
                    // Size is 0.6 to 1.3 times 0.09 of the radius and shrinks with alpha; the
                    // floor below keeps it at least half a pixel.
                    val particleRadius = (hashRandom(index, seed, 3) * 0.7f + 0.6f) * (0.09f * radius) * alpha
                    scope.drawCircle(
                        color = (if (index % 2 == 0) primary else secondary).copy(alpha = alpha * 0.9f),
                        radius = particleRadius.coerceAtLeast(0.5f),
                        center = polarOffset(center, travel, angle)
                    )
                }
            }
            EffectType.CONFETTI -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                repeat(11) { index ->
                    val angle = (index.toFloat() / 11f) * 2f * PI.toFloat() + hashRandom(index, seed, 4) * 0.5f
                    val spread = radius * (0.5f + hashRandom(index, seed, 5) * 1.0f)
                    val travel = easeOutQuad(progress) * spread
                    val p = polarOffset(center, travel, angle)
                    // Fall grows with the square of progress, so pieces drop slowly at first; at
                    // progress 0.5 they have fallen an eighth of the radius.
                    val gravityDrop = radius * 0.5f * progress * progress
                    val point = Offset(p.x, p.y + gravityDrop)
                    // Width ranges from 0.7 to 1.3 times 0.13 of the radius, and height is half
                    // the width.
                    val particleWidth = (hashRandom(index, seed, 6) * 0.6f + 0.7f) * (0.13f * radius)
                    val particleHeight = particleWidth / 2f
                    val color = (if (index % 2 == 0) primary else secondary).copy(alpha = alpha * (0.55f + hashRandom(index, seed, 7) * 0.45f))
                    // Each piece starts at a random angle and turns a further 420 degrees over the
                    // animation.
                    val rotation = 420f * progress + hashRandom(index, seed, 8) * 360f
                    scope.withTransform({
                        rotate(degrees = rotation, pivot = point)
                    }) {
                        drawRect(color, topLeft = Offset(point.x - particleWidth / 2f, point.y - particleHeight / 2f), size = Size(particleWidth, particleHeight))
                    }
                }
            }
            EffectType.BURST -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                val streakCount = 10
                val stretch = radius * (0.35f + easeOutQuad(progress) * 1.05f)
                repeat(streakCount) { index ->
                    val angle = (index.toFloat() / streakCount) * 2f * PI.toFloat() + hashRandom(index, seed, 9) * 0.12f
                    // The inner end trails the outer end by 0.22 to 0.52 radii; clamping at zero
                    // keeps a streak from crossing the center.
                    val inner = stretch - radius * (0.22f + hashRandom(index, seed, 10) * 0.30f)
                    val streakAlpha = alpha * 0.8f
                    scope.drawLine((if (index % 2 == 0) primary else secondary).copy(alpha = streakAlpha), polarOffset(center, inner.coerceAtLeast(0f), angle), polarOffset(center, stretch, angle), strokeWidth = with(scope) { 1.6f.dp.toPx() }, cap = StrokeCap.Round)
                }
            }
            EffectType.COMET -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                repeat(4) { index ->
                    val angle = interpolate(progress, 0.85f, index / 4f, 2f * PI.toFloat())
                    val orbit = interpolate(progress, 0.75f, 0.45f, radius)
                    scope.drawCircle((if (index % 2 == 0) primary else secondary).copy(alpha = alpha * 0.85f), radius = radius * 0.10f * alpha, center = Offset(center.x + kotlin.math.cos(angle) * orbit, center.y + kotlin.math.sin(angle) * orbit * 0.86f))
                }
                scope.drawCircle(secondary.copy(alpha = 0.22f * alpha), radius = interpolate(progress, 0.75f, 0.45f, radius), style = Stroke(width = with(scope) { 1.dp.toPx() }))
            }
            EffectType.GLOW -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                val pulseRadius = radius * (0.30f + easeOutQuad(progress) * 1.25f)
                // Stroke thins from 3.6 dp at the start to 0.4 dp at the end.
                val strokeWidth = with(scope) { (0.4f + (1f - progress) * 3.2f).dp.toPx() }
                scope.drawCircle(primary.copy(alpha = 0.75f * alpha), radius = pulseRadius, style = Stroke(width = strokeWidth))
                // Fill alpha follows sin(progress·π): zero at both ends and 0.24 at the halfway
                // point.
                scope.drawCircle(secondary.copy(alpha = 0.24f * kotlin.math.sin(progress.coerceIn(0f, 1f) * PI).toFloat()), radius = pulseRadius)
            }
            EffectType.SHOCKWAVE -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                val waveRadius = radius * (0.20f + easeOutQuad(progress) * 1.5f)
                val sweepAngle = -0.6f
                val point = polarOffset(center, waveRadius, sweepAngle)
                // Six trail dots sit behind the head along the same ray, each farther back,
                // fainter and smaller; index 5 is 0.46 radii behind with 0.7/6 of the alpha and
                // radius 0.058 radii.
                repeat(6) { index ->
                    val trailProgress = index / 6f
                    val trail = polarOffset(center, waveRadius - radius * 0.55f * trailProgress, sweepAngle)
                    scope.drawCircle(secondary.copy(alpha = alpha * (1f - trailProgress) * 0.7f), radius = radius * (0.10f * (1f - trailProgress * 0.5f)), center = trail)
                }
                scope.drawCircle(primary.copy(alpha = alpha), radius = radius * 0.11f, center = point)
            }
            EffectType.BLOOM -> {
                val alpha = remainingAlpha(progress)
                if (alpha <= 0.02f) return
                val eased = easeOutQuad(progress)
                repeat(6) { index ->
                    val angle = (index / 6f) * 2f * PI.toFloat()
                    val travel = interpolate(eased, 0.85f, 0.25f, radius)
                    // Wings swell and shrink with sin(progress·π) but never fall below 0.15 of
                    // their peak, 0.045 radii.
                    val wing = radius * 0.30f * kotlin.math.sin(progress.coerceIn(0f, 1f) * PI).toFloat().coerceAtLeast(0.15f)
                    scope.drawCircle((if (index % 2 == 0) primary else secondary).copy(alpha = alpha * 0.45f), radius = wing, center = polarOffset(center, travel, angle))
                }
            }
            EffectType.NONE -> Unit
            // Remaining effect is chosen per seed: resolve it and draw the resolved effect instead
            else -> drawEffect(scope, effect.resolveEffect(seed), progress, primary, seed, secondary)
        }
    }
    /**
     * Clamps to 0..1 and decelerates: 0.5 maps to 0.75, so motion is fast early and slow near the
     * end.
     */
    fun easeOutQuad(value: Float): Float { val t = value.coerceIn(0f, 1f); return 1f - (1f - t) * (1f - t) }
    /**
     * Falls linearly from 1 at progress 0 to 0 at progress 1, clamped outside that range; 0.3
     * gives 0.7.
     */
    fun remainingAlpha(progress: Float): Float = (1f - progress).coerceIn(0f, 1f)
    // Integer hash of (index, seed, salt) mapped to a float in [0, 1]
    fun hashRandom(index: Int, seed: Int, salt: Int): Float { var value = index * 374761393 + seed * 668265263 + salt * -2048144777; value = value xor (value ushr 13); value *= 1274126177; value = value xor (value ushr 16); return (value and Int.MAX_VALUE) / Int.MAX_VALUE.toFloat() }
}
