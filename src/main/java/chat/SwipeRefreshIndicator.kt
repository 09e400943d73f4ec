package chat

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import app.theme.AppColors

/**
 * The row modifier of a chat message: the row of the message whose id is [highlightedId] (the one
 * jumped to from a reply, a pin or a search) gets a light accent tint behind it; other rows are
 * left as they are. [mine] is the side of the row (kept for the callers; the tint is the same).
 */
fun SwipeRefreshIndicator(modifier: Modifier, highlightedId: String, messageId: String, mine: Boolean): Modifier =
    if (highlightedId.isNotEmpty() && highlightedId == messageId) {
        modifier.background(AppColors.accentIndigo.copy(alpha = 0.14f))
    } else {
        modifier
    }
