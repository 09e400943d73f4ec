/*
 * Renders one media message inside a bubble column, choosing a photo item or a video item per
 * message and giving each its 1-based position in the message list.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import su.garrotec.viewmodel.Message

class CompactMediaColumnBubbleContent(
    private val messages: List<Message>,
    private val onAction: (Message) -> Unit,
    private val onReply: (Message, String) -> Unit,
    private val isOwn: Boolean,
    private val label: String,
    private val fallbackContent: @Composable (Message, Modifier) -> Unit
) : @Composable (Message, Modifier) -> Unit {
    @Composable
    override fun invoke(media: Message, modifier: Modifier) =
        Box(modifier) {
            if (hasImage(media)) {
                // indexOf matches by equality, so a duplicated message gets its first position,
                // and a message absent from the list gets index 0.
                PhotoColumnItem(message = media, index = messages.indexOf(media) + 1, onAction = onAction, onReply = onReply, isOwn = isOwn)
            } else {
                VideoMessageItem(message = media, index = messages.indexOf(media) + 1, label = label, fallbackContent = fallbackContent, isOwn = isOwn)
            }
        }
}
