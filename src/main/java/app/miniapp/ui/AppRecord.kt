package app.miniapp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the bot game file picker (rememberBotGameFilePicker). */
object AppRecord {
    /** The confirm button that opens the system picker (ComposeContent kind 0). */
    val pickerButtonContent: @Composable RowScope.() -> Unit = { Text("Выбрать файлы") }
}
