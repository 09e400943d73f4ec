package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The confirm button text of the bots screen's delete dialog (GarrotecBotScreens.kt:607). */
object BotsScreenSingletons {
    val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("Удалить", color = MaterialTheme.colorScheme.error) }
}
