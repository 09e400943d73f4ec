package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** A slot content of the channel room bots dialog that GarrotecComposableLambdas wraps (its second lambda). */
object BotKeyFieldLabel {
    /** The label of the bot key field (ChannelRoomBotsDialog.kt, before line 115); its place a guess. */
    @JvmField
    val contentLambda: @Composable () -> Unit = { Text("Ключ бота") }
}
