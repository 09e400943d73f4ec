package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Slot contents of the channel screens that GarrotecComposableLambdas wraps. */
object ChannelScreenLambdas {
    /** The button that closes the channel room bots dialog (ChannelRoomBotsDialog.kt:192, ButtonContentLambda kind 4), as the written dialog has it. */
    @JvmField
    val sectionLambda: @Composable RowScope.() -> Unit = { Text("Готово") }
}
