package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Fixed composable contents of the channel screens, shared instead of rebuilt per call. */
object ChannelScreenSingletons {
    /** The post image viewer's close button content: a white cross. */
    val viewerButtonIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
    }
}
