package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the bot app passport and permissions dialogs (BotAppPassport.kt). */
object BotAppPassportLabels {
    /** The confirm button at BotAppPassport.kt:98 (ButtonContentLambda kind 1). */
    @JvmField
    val openContent: @Composable RowScope.() -> Unit = { Text("Открыть приложение") }

    /** The button that closes the permissions dialog at BotAppPassport.kt:184 (ButtonContentLambda kind 3). */
    @JvmField
    val doneContent: @Composable RowScope.() -> Unit = { Text("Готово") }
}
