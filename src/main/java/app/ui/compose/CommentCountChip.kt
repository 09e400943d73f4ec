/*
 * Draws a comment indicator inside a row: a 16 dp chat-bubble icon, then a small bold count of the
 * list's elements when the list is not empty. Both parts read the two shared MutableState holders,
 * so a change to either one recomposes the chip. While the liked flag is true, the icon and the
 * count both switch to the accent color; otherwise they use their own muted colors.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme

internal class CommentCountChip(
    private val likedState: MutableState<Boolean>,
    private val commentsState: MutableState<MutableList<*>>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Icon(
            imageVector = Icons.Default.ChatBubbleOutline,
            contentDescription = "Комментарии",
            modifier = Modifier.size(16.dp),
            tint = if (likedState.value) AppTheme.accentColor() else Color.White.copy(alpha = 0.85f),
        )
        // An empty list shows only the icon, with no "0". With three elements, "3" appears after a
        // 4 dp gap.
        if (!commentsState.value.isEmpty()) {
            Spacer(Modifier.width(4.dp))
            Text(
                text = commentsState.value.size.toString(),
                color = if (likedState.value) AppTheme.accentColor() else AppTheme.mutedTextColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
