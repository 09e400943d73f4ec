/*
 * Draws the second line of a friend row: an optional media-type icon, then a one-line message
 * preview. The preview arrives as the animated content's target string. For the four known media
 * kinds a leading media label is stripped, so the icon takes its place. Unread messages change the
 * text colour and weight.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.MessagePreview
import app.theme.ThemeAccents
import su.garrotec.viewmodel.Friend

internal class FriendRowPreviewContent(
    private val message: MessagePreview?,
    private val friend: Friend
) : @Composable (AnimatedContentScope, String) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, snapshotPreview: String) {
        // Copied into a local var because a parameter cannot be reassigned.
        var preview = snapshotPreview
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null message or any other kind draws no icon, since the when has no else branch.
            when (message?.mediaKind) {
                "image" -> Icon(Icons.Default.Photo, contentDescription = null, modifier = Modifier.size(14.dp), tint = ThemeAccents.primaryState)
                "video" -> Icon(Icons.Default.Videocam, contentDescription = null, modifier = Modifier.size(14.dp), tint = ThemeAccents.primaryState)
                "audio" -> Icon(Icons.Default.Mic, contentDescription = null, modifier = Modifier.size(14.dp), tint = ThemeAccents.primaryState)
                "document" -> Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(14.dp), tint = ThemeAccents.primaryState)
            }
            val hasMediaKind = message?.mediaKind in setOf("image", "video", "audio", "document")
            // This differs from hasMediaKind: any non-blank kind other than text, even an unknown
            // one, gets the 5 dp gap even though no icon is drawn.
            val isMediaMessage = message?.mediaKind?.isNotBlank() == true && message.mediaKind != "text"
            if (isMediaMessage) Spacer(modifier = Modifier.width(5.dp))
            if (hasMediaKind) {
                // Drop a leading media label, keeping the rest of the preview text if any
                val trimmed = preview.trim()
                val label = MediaLabels.mediaEmojis.firstOrNull { trimmed.startsWith(it) }
                if (label != null) {
                    val rest = trimmed.removePrefix(label).trim()
                    // If the label is the whole preview it is kept, so the line is never emptied;
                    // a label followed by " hi" leaves "hi".
                    if (rest.isNotEmpty()) preview = rest
                }
            }
            // An unread count above zero switches to 75% white at medium weight, and longer text
            // is cut to one line with an ellipsis.
            Text(preview, color = if (friend.unreadCount > 0) Color.White.copy(alpha = 0.75f) else ThemeAccents.accentRose, fontSize = 15.sp, fontWeight = if (friend.unreadCount > 0) FontWeight.Medium else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
