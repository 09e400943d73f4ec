/*
 * Draws a rounded, bordered box for a text input and places a caller-supplied field composable
 * over an optional placeholder. The border color is read from a State, so changing it recomposes
 * the box, and the placeholder text comes from the Input node.
 */
package pelvivel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.Input as InputNode

class PelviVelInputField(
    private val shape: RoundedCornerShape,
    private val theme: PelviVelTheme,
    private val borderColor: State<androidx.compose.ui.graphics.Color>,
    private val value: String,
    private val label: InputNode,
) {
    @Composable
    operator fun invoke(
        field: @Composable () -> Unit,
    ) {
        // At least 44 dp tall and clipped to the shape before the translucent background so the
        // corners stay rounded; padding comes last, so it insets the content but not the border.
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .clip(shape)
                .background(theme.background.copy(alpha = 0.6f))
                .border(1.dp, borderColor.value, shape)
                .padding(horizontal = 12.dp, vertical = 11.dp),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false,
        ) {
            if (value.isEmpty()) {
                // A blank placeholder, such as one of only spaces, draws nothing.
                if (!label.placeholder.isBlank()) {
                    Text(
                        text = label.placeholder,
                        color = theme.muted.copy(alpha = 0.8f),
                        fontSize = 15.sp,
                        modifier = Modifier
                    )
                }
            }
            // Drawn after the placeholder, so it sits on top of it.
            field()
        }
    }
}
