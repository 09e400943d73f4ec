package chat

import androidx.compose.runtime.DisposableEffectResult
import screens.ChatScreenArgs

/** Clears [ActiveChat.id] when the chat screen of [args] leaves, unless another chat took its place. */
class ActiveChatDisposer(private val args: ChatScreenArgs) : DisposableEffectResult {
    override fun dispose() {
        if (ActiveChat.id == args.id) ActiveChat.id = null
    }
}
