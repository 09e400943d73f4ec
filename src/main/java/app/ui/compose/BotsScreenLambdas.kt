package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the bots screen. */
object BotsScreenLambdas {
    /** The access-code dialog's confirm button (ComposeContent kind 1, grantBotAccess); the text is a guess. */
    val botButtonContent: @Composable RowScope.() -> Unit = { Text("Разрешить") }
}
