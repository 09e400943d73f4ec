package theme

import androidx.compose.ui.graphics.Color
import ui.chat.ChatAppearance
import ui.chat.palette

/**
 * Bubble colours of the default chat look (ChatAppearance's default theme), for the cards that
 * paint a message bubble's gradient themselves (the video message card).
 */
object ChatColors {
    private val palette get() = ChatAppearance().palette()

    /** Where an outgoing bubble's gradient ends. */
    val outgoingBubbleEnd: Color get() = palette.ownBubbleEnd

    /** Where an incoming bubble's gradient starts: the peer bubble colour. */
    val incomingBubbleStart: Color get() = palette.peerBubble

    /** Where an incoming bubble's gradient ends: the composer panel's darker tone. */
    val incomingBubbleEnd: Color get() = palette.composer
}
