package ui.chat

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The notes that rise around a playing music button, each with its drift to the side. */
private val noteGlyphs = listOf("♪" to -14f, "♫" to 12f, "♬" to -4f)

/**
 * Music notes that float up out of the glowing play button and fade while [playing]; nothing is
 * drawn otherwise. The three notes start a third of a cycle apart.
 */
@Composable
fun BoxScope.floatingNotes(playing: Boolean) {
    if (!playing) return
    val transition = rememberInfiniteTransition(label = "floatingNotes")
    noteGlyphs.forEachIndexed { index, (glyph, drift) ->
        val t by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                tween(1800, easing = LinearEasing),
                initialStartOffset = StartOffset(index * 600)
            ),
            label = "note$index"
        )
        Text(
            text = glyph,
            color = if (index == 1) VoiceReplyAccent else Color.White,
            fontSize = 13.sp,
            modifier = Modifier
                .align(Alignment.Center)
                .offset(x = (drift * t).dp, y = (-36f * t).dp)
                .alpha(1f - t)
        )
    }
}
