package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Fixed contents of the bot web-app dialog. */
object PelviVelLambdas {
    /** The close button's icon in the dialog header, white as the header title. */
    @JvmField
    val iconButtonContent: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
    }
}
