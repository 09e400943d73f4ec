package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The two fixed button contents of the video message editor (VideoMessageEditor names them
 * `ChatLambdas.closeIcon` and `ChatLambdas.cancelButtonContent`). Their look is a guess: a white
 * close icon and a white "Отмена" label.
 */
object VideoEditorLambdas {
    val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = null, tint = Color.White) }
    val cancelButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена", color = Color.White) }
}
