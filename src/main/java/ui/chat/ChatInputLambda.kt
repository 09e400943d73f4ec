/*
 * Routes one incoming value to a callback while updating a shared MutableState. The kind chosen at
 * construction decides how the value is read and what the state holds: a focus flag, a drag
 * Offset, an input mode or a once-only flag.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import app.camera2.RecentMedia
import app.ui.AuthUiUtils
import app.util.MediaContent
import app.util.TextContent
import keyboard.ui.InputMode
import ui.message.MessageContent
import ui.message.MessageWrapper

internal class ChatInputLambda(
    private val callback: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val onValue = callback
        val valueState = state
        when (kind) {
            0 -> {
                val focusState = p1 as FocusState
                // Writes and reports focus only when it differs from the stored flag, so repeated
                // events with the same focus state don't call the callback again.
                if (AuthUiUtils.isFocused(valueState) != focusState.isFocused) {
                    valueState.value = focusState.isFocused
                    onValue(focusState.isFocused)
                }
            }

            1 -> {
                val offset = p1 as Offset
                DragOffsetDefaults.offset
                // Reports the stored Offset plus the drag delta without writing the sum back. For
                // example, stored (10, 5) with a delta of (3, -2) reports (13, 3).
                onValue((valueState.value as Offset) + offset)
            }

            2 -> {
                val item = p1 as RecentMedia
                // Returns the input mode to KEYS before passing the chosen media on.
                valueState.value = InputMode.KEYS
                onValue(item)
            }

            3 -> {
                val item = p1 as RecentMedia
                valueState.value = InputMode.KEYS
                onValue(item)
            }

            else -> {
                val list = p1 as List<*>

                // Runs only while the stored flag is false. The flag is set to true below, so the
                // first message with non-blank text is forwarded once and later lists are ignored.
                if (!(valueState.value).let { it as Boolean }) {
                    val wrapper = list.firstOrNull() as MessageWrapper?
                    val text = wrapper?.let { wr ->
                        val content: MessageContent = wr.content
                        val value = content.value
                        when (content.kind) {
                            // Content of kind 4 is read as TextContent and any other kind as
                            // MediaContent.
                            4 -> (value as TextContent).text
                            else -> (value as MediaContent).text
                        }
                    }
                    if (text != null && !text.isBlank()) {
                        valueState.value = true
                        onValue(text)
                    }
                }
            }
        }
    }
}
