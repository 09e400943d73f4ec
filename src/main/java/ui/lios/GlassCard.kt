package ui.lios

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * A glass card: the dark glass surface with its edge drawn from [accents]. An [emphasized] card
 * shows its edge and glow at full strength, a plain one more softly.
 */
fun Modifier.glassCard(
    accents: List<Color>,
    shape: Shape = RoundedCornerShape(24.dp),
    emphasized: Boolean = false,
): Modifier = glassSurface(accents, shape, perimeterEnabled = true, perimeterAlpha = if (emphasized) 1f else 0.7f)
