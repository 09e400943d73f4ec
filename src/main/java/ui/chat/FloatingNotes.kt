/*
 * Draws five music-note icons along the bottom edge that rise and fade in a staggered loop driven
 * by one shared progress value. Each note takes its phase from the progress plus an offset set by
 * its index.
 */
package ui.chat

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
fun FloatingNotes(progress: State<Float>) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val width = maxWidth
        listOf(0.12f, 0.34f, 0.58f, 0.80f, 0.93f).forEachIndexed { index, xFraction ->
            val wave = ((progress.value + index * 0.21f) % 1f)
            val tint = if (index % 2 == 0) liveRed else liveTeal
            Icon(
                imageVector = Icons.Default.MusicNote,
                contentDescription = null,
                tint = tint.copy(alpha = (1f - wave) * 0.75f),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = width * xFraction)
                    .size((12 + index % 3 * 3).dp)
                    .graphicsLayer { translationY = -size.height.coerceAtMost(18f * maxOf(wave, 0.08f)) },
            )
        }
    }
}
