package ui.chat

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * The message last selected by a swipe. A swipe sets [pending]; with a message id it also stores
 * the id and bumps [version], so observers react even when the same message is swiped again.
 */
object SwipedMessage {
    @Volatile
    var pending: Boolean = false

    val messageId = mutableStateOf("")

    val version = mutableIntStateOf(0)
}
