package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import kotlin.math.roundToInt

/*
 * The four level widgets that AuthorCrownUpdate restarts (kinds 0-3), each drawn from one float; kind 0 is
 * CommentsGlass.AuthorCrown, whose restart lambda AuthorCrownUpdate is.
 * Guessed: the float is read as a fill level from 0 to 1 (values outside are clamped); what the
 * level measures is not shown by the callers.
 */

private fun clampLevel(value: Float): Float = if (value.isNaN()) 0f else value.coerceIn(0f, 1f)

/** Kind 0: the comment author's crown (CommentsGlass.AuthorCrown), [value] being its size in dp. */
object LevelIndicators {
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun levelIndicator(value: Float) = AuthorCrown(value.dp)
}

/** Kind 1: a thin horizontal bar filled to the level. */
object LevelBars {
    @JvmStatic
    @Composable
    fun levelBar(value: Float) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.White.copy(alpha = 0.12f)),
        ) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(clampLevel(value))
                    .background(Palette.accent),
            )
        }
    }
}

/** Kind 2: five dots, as many lit as the level reaches. */
object LevelDots {
    @JvmStatic
    @Composable
    fun levelDots(value: Float) {
        val lit = (clampLevel(value) * 5).roundToInt()
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            repeat(5) { i ->
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(if (i < lit) Palette.accent else Color.White.copy(alpha = 0.18f)),
                )
            }
        }
    }
}

/** Kind 3: the level as a percentage. */
object LevelLabels {
    @JvmStatic
    @Composable
    fun levelLabel(value: Float) {
        Text(
            "${(clampLevel(value) * 100).roundToInt()}%",
            color = Palette.textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.width(40.dp),
        )
    }
}
