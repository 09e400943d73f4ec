package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button texts of the bot token rotation dialog (BotTokenRotateUi.kt:105). */
object BotTokenRotateSingletons {
    val rotateButtonContent: @Composable RowScope.() -> Unit = { Text("Перевыпустить") }
    val doneButtonContent: @Composable RowScope.() -> Unit = { Text("Готово") }
}

/** The confirm button text of the bots screen's delete dialog (GarrotecBotScreens.kt:607). */
object BotsScreenSingletons {
    val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("Удалить", color = MaterialTheme.colorScheme.error) }
}
