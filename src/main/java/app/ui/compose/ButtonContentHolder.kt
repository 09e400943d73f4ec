package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Fixed button labels of the bot permissions list. */
object ButtonContentHolder {
    /** The revoke button of a granted program's row. */
    val textButtonContent: @Composable RowScope.() -> Unit = { Text("Забрать") }
}
