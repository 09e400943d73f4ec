/*
 * Shows reaction emojis in a horizontal row of round 36dp tap targets, tinting the one equal to
 * selected and reporting taps through onSelect. No state is kept here. The caller owns the
 * selection and must recompose with a new selected value for the highlight to move.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun ReactionPickerContent(
    selected: String,
    onSelect: (String) -> Unit
) {
    // An empty list produces an empty padded row.
    val emojis = reactionEmojis
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (emoji in emojis) {
            // Modifier order matters here: clipping before background makes the tint circular, and
            // clicking after the clip keeps the ripple inside the circle.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(
                        if (emoji == selected) {
                            // Matching is plain string equality. If the list has duplicates, every
                            // copy equal to selected is tinted; a selected value missing from the
                            // list tints nothing.
                            AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.22f)
                        } else {
                            Color.Transparent
                        }
                    )
                    .clickable { onSelect(emoji) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = emoji,
                    fontSize = 20.sp
                )
            }
        }
    }
}
