package ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The secret-symbol effects under the name their callers use (SecretSymbolEffects.parseSymbol from
 * Kotlin, SecretSymbolEffects.SecretSymbolEffectOverlay from the Java restart lambda); both lead
 * to the functions of SecretSymbolEffects.kt.
 */
object SecretSymbolEffects {
    /** The effect that [text] sent in the chat with [peerName] triggers, or null. */
    @JvmStatic
    fun parseSymbol(text: String, peerName: String): SecretSymbolEffect? = ui.chat.parseSymbol(text, peerName)

    /** The full-screen overlay of [effect], restarted when [animationKey] changes. */
    @JvmStatic
    @JvmName("SecretSymbolEffectOverlay")
    @Composable
    fun SecretSymbolEffectOverlay(animationKey: Int, effect: SecretSymbolEffect?, accentColor: Color, modifier: Modifier = Modifier) {
        ui.chat.SecretSymbolEffectOverlay(animationKey, effect, accentColor, modifier)
    }
}
