/*
 * Reacts to the newest chat message: it remembers that message's id and shows a parsed symbol
 * effect once per id and text pair. It also fades an alpha value in and out only when the id
 * changes. The caller owns the state holders it reads and writes.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

import app.compose.ModifierHelper.setIntState

import ui.chat.SecretSymbolEffect
import ui.chat.parseSymbol

class MessageArrivalAnimation(
    private val message: Message?,
    private val viewModel: GarrotecViewModel,
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val lastMessageId: androidx.compose.runtime.MutableState<String?>,
    private val lastKey: androidx.compose.runtime.MutableState<String?>,
    private val parsedMessage: androidx.compose.runtime.MutableState<SecretSymbolEffect?>,
    private val badgeCount: MutableIntState
) {
    suspend fun run() {
        message ?: return
        val previousId = lastMessageId.value
        // This is stored before the early returns, so each non-null message, the user's own
        // included, becomes the baseline for the next call.
        lastMessageId.value = message.id
        // The first observed message only records its id.
        if (previousId == null) return
        if (message.sender == viewModel.publicKey) return

        val parsed = parseSymbol(message.text, viewModel.currentChatName)
        // Because the key includes the text hash, the same id with changed text gets a new key and
        // shows its effect again without replaying the fade.
        val key = "${message.id}:${message.text.hashCode()}"
        if (parsed != null && key != lastKey.value) {
            lastKey.value = key
            parsedMessage.value = parsed
            setIntState(badgeCount, 1)
        }

        if (previousId == message.id) return
        // The pulse takes 1400 ms in total: up to full alpha in 220 ms, back to 0.32 in 360 ms,
        // then out over 820 ms.
        alpha.snapTo(0f)
        alpha.animateTo(1f, tween(220, easing = FastOutSlowInEasing))
        alpha.animateTo(0.32f, tween(360, easing = LinearOutSlowInEasing))
        alpha.animateTo(0f, tween(820, easing = FastOutSlowInEasing))
    }
}
