/*
 * Link-click callback that stores the chat's title paired with the clicked URL in a state holder.
 * Both kind branches store the same pair.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.ChannelGroupChat

class ChatLinkCallback(
    private val chat: ChannelGroupChat,
    private val linkState: MutableState<Pair<String, String>?>,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(url: String) {
        when (kind) {
            0 -> linkState.value = chat.title to url
            else -> linkState.value = chat.title to url
        }
    }
}
