package chat

import androidx.compose.ui.Modifier
import ui.chat.chatHighlightEffect

/**
 * The row modifier of a chat message: the row of the message whose id is [highlightedId] (the one
 * jumped to from a reply, a pin or a search; "👉" before the id when the peer pointed at it) plays
 * the highlight effect of ChatPointEffect.kt ([chatHighlightEffect]); other rows are left as they are.
 */
fun SwipeRefreshIndicator(modifier: Modifier, highlightedId: String, messageId: String, mine: Boolean): Modifier =
    modifier.chatHighlightEffect(highlightedId, messageId, mine)
