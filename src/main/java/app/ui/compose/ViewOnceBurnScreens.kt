package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import kotlin.random.Random

/** The burn of a view-once message after it was seen: the ember particles and what stays behind. */
object ViewOnceBurnScreens {

    /**
     * One ember of the burn: it starts where the burning edge passes [startFraction] of the width
     * at [topFraction] of the height, drifts by [drift] and rises by [rise] (fractions of the
     * bubble), [size] px wide, turned by [angleOffset] degrees, in [tint].
     */
    class BurnParticle(
        val startFraction: Float,
        val topFraction: Float,
        val drift: Float,
        val rise: Float,
        val size: Float,
        val angleOffset: Float,
        val tint: Color,
    )

    private val emberTints = listOf(Color(0xFFFFB020), Color(0xFFFF7A3D), Color(0xFFFF4F78), Color(0xFFFFE08A))

    /** The embers of every burn (the same for all bubbles, so the animation stays stable). */
    @JvmField
    val particles: List<BurnParticle> = Random(0x5EED).let { r ->
        List(28) { i ->
            BurnParticle(
                startFraction = (i + r.nextFloat()) / 28f,
                topFraction = r.nextFloat(),
                drift = r.nextFloat() * 2f - 1f,
                rise = -(0.3f + r.nextFloat() * 0.7f),
                size = 3f + r.nextFloat() * 5f,
                angleOffset = r.nextFloat() * 360f,
                tint = emberTints[i % emberTints.size],
            )
        }
    }

    /** What stays of a view-once [message] after it was opened: a dim bubble that says so. */
    @JvmStatic
    @Composable
    fun viewOnceBurnedBubble(message: Message, mine: Boolean) {
        val shape = RoundedCornerShape(16.dp)
        Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
            Row(
                Modifier.widthIn(max = 280.dp).background(Color.White.copy(alpha = 0.05f), shape)
                    .border(1.dp, Color(0xFFFF7A3D).copy(alpha = 0.3f), shape)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("🔥", fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    if (mine) "Просмотрено собеседником" else "Одноразовое сообщение просмотрено",
                    color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, fontStyle = FontStyle.Italic,
                )
            }
        }
    }
}
