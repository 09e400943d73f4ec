package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Labels of the two buttons of the dialog that wipes the open chat's history: the red confirm
 * button and the dismiss text button.
 */
object ButtonContents {

    @JvmField
    val confirmContent: @Composable RowScope.() -> Unit = { Text("Удалить") }

    @JvmField
    val dismissContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
