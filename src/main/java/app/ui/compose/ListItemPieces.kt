/*
 * Draws two pieces of list rows: a round, tappable check mark for multi-select rows and the body
 * of a channel post card. Both pieces hold no state of their own. Selection and like state come in
 * from the caller, and the check mark reports taps through onClick. The check mark uses one accent
 * color for both its fill and its ring. The card shows a summary from channelPostSummary above a
 * row with the like and comment counts.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import su.garrotec.viewmodel.ChannelPost

/** Round check mark of a multi-select row: filled with a tick when selected, an empty ring otherwise. */
@Composable
fun SelectCircle(selected: Boolean, onClick: () -> Unit, size: Dp = 24.dp) {
    // Color(ULong) takes ColorOutline as a packed Compose color value. When the mark is selected,
    // this one accent serves as both the fill and the border.
    val accent = Color(ColorOutline.toULong())
    // The clip comes before the background and clickable modifiers, so the fill and the tap ripple
    // stay inside the circle. Role.Checkbox lets accessibility services announce the mark as a
    // checkbox.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(if (selected) accent else Color.Transparent)
            .border(2.dp, if (selected) accent else Color.White.copy(alpha = 0.5f), CircleShape)
            .clickable(role = Role.Checkbox, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            // The tick glyph is 55% of the circle's size, so the default 24 dp gives a 13.2 sp
            // tick.
            Text(text = "✓", color = Color.White, fontSize = (size.value * 0.55f).sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** Body of one channel post card in a list: what the post holds (text or media kind) and its likes and comments. */
@Composable
fun ChannelPostItem(colors: ThemeColors, post: ChannelPost) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        val text = channelPostSummary(post)
        // At most four lines of the summary are shown, and longer text is cut with an ellipsis.
        Text(text = text, color = colors.text, fontSize = 14.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // A post the viewer liked shows a filled heart in the accent color. Any other post
            // shows an outline heart in the muted color. The count follows the heart, as in "♥
            // 12".
            Text(
                text = (if (post.likedByMe) "♥ " else "♡ ") + post.likesCount,
                color = if (post.likedByMe) colors.accent else colors.muted,
                fontSize = 12.sp,
            )
            // The comment count follows a fixed label, in the same muted 12 sp style as the likes.
            Text(text = "комментариев: ${post.commentCount}", color = colors.muted, fontSize = 12.sp)
        }
    }
}
