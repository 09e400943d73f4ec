package app.ui.compose

import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SweepGradientShader
import app.theme.AppColors
import kotlin.math.cos
import kotlin.math.sin

/**
 * Угловой (sweep) градиент, центр которого ходит по кругу вокруг середины
 * области на 35% её ширины и высоты.
 *
 * [phase] — доля полного оборота центра.
 * [alpha] — общая прозрачность цветов градиента.
 */
internal class SweepBrush(
    private val phase: Float,
    private val alpha: Float,
) : ShaderBrush() {

    /**
     * The centre orbits the middle on an ellipse with radii of 35% of width and height; phase 0.25
     * puts it at (w/2, h/2 + 0.35h).
     */
    override fun createShader(size: Size): Shader {
        val a = phase * 2f * Math.PI.toFloat()
        val cx = size.width / 2f + cos(a) * size.width * 0.35f
        val cy = size.height / 2f + sin(a) * size.height * 0.35f
        // The list starts and ends with peak so the sweep closes without a seam at 360 degrees.
        val peak = AppColors.primaryState.copy(alpha = alpha)
        val mid = AppColors.accentSecondary.copy(alpha = alpha * 0.85f)
        val faint = AppColors.primaryState.copy(alpha = alpha * 0.30f)
        return SweepGradientShader(
            center = Offset(cx, cy),
            colors = listOf(peak, mid, faint, peak),
        )
    }

    /**
     * Value equality lets Compose treat brushes with equal phase and alpha as unchanged and skip
     * recreating the shader.
     */
    override fun equals(other: Any?): Boolean =
        other is SweepBrush && other.phase == phase && other.alpha == alpha

    override fun hashCode(): Int = phase.hashCode() * 31 + alpha.hashCode()
}
