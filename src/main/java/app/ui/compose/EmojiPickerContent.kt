/*
 * Renders a reaction picker panel: a header with a caption and a scroll hint, a six-column grid of
 * every emoji from MessageContent.emojiGroups, and a clear button while a reaction is set. The
 * grid content and the clear handler are both built from currentReaction and onReactionSelected.
 * The caller's callback therefore receives whatever the user picks. The panel is drawn by calling
 * the instance itself through invoke(), which must run inside a composition.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import keyboard.ui.FormatToolAction

/**
 * Each call to invoke reads both properties fresh, so a new instance with another reaction updates
 * the grid and the clear button together.
 */
class EmojiPickerContent(val currentReaction: String, val onReactionSelected: (String) -> Unit) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) takes all leftover row width, which pushes the hint text to the right
                // edge.
                Text(
                    "Все реакции",
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = 0.64f),
                    fontSize = 12.sp,
                )
                Text(
                    "Листайте",
                    color = AppColors.accent.copy(alpha = 0.72f),
                    fontSize = 10.sp,
                )
            }
            // Keyless remember flattens the groups once for this composition slot, not on every
            // recomposition.
            val emojis = remember { MessageContent.emojiGroups.flatten().toList() }
            // The builder is rebuilt whenever the reaction or the callback's identity changes, so
            // a caller passing a new lambda on every recomposition rebuilds it each time.
            val gridContent = remember(emojis, currentReaction, onReactionSelected) {
                LazyItemsBuilder(emojis, currentReaction, onReactionSelected as (Any?) -> Unit, 2)
            }
            // The fixed 282dp height makes the grid scroll inside the panel rather than grow.
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                modifier = Modifier.fillMaxWidth().height(282.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                content = gridContent,
            )
            // The remove button is offered only while a reaction is set
            if (currentReaction.length > 0) {
                Spacer(Modifier.height(6.dp))
                // Keyed on the callback, so the same click handler survives recompositions until
                // the callback changes.
                val onClear = remember(onReactionSelected) { FormatToolAction(onReactionSelected, 12) }
                // clip comes before background so the tint follows the rounded corners, and
                // clickable comes before padding so the padded area also responds to taps.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White.copy(alpha = 0.06f))
                        .clickable(onClick = onClear)
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Снять реакцию",
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
