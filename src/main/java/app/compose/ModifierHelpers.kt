package app.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Rounded clips and borders; ModifierHelper holds the rest of the outlined modifier steps.
 */
object ModifierHelpers {

    @JvmField
    val ModifierHelper: app.compose.ModifierHelper = app.compose.ModifierHelper

    fun rounded(radius: Float, m: Modifier): Modifier = m.clip(RoundedCornerShape(radius.dp))

    /** The same clip with the modifier first and a whole-dp radius. */
    fun rounded(m: Modifier, radius: Int): Modifier = m.clip(RoundedCornerShape(radius.dp))

    fun roundedCorners(m: Modifier, radius: Int): Modifier = m.clip(RoundedCornerShape(radius.dp))

    fun roundedBorder(radius: Float, m: Modifier, width: Dp, color: Color): Modifier =
        m.border(width, color, RoundedCornerShape(radius.dp))
}
