package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/** The fixed composable pieces of the channel room bots dialog (ChannelBotRow). */
@Suppress("ClassName")
object componentLambda {
    /** The content of a bot row's remove button: a bin icon in the rose accent. */
    val fifthLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, contentDescription = "Убрать бота", modifier = Modifier.size(18.dp), tint = app.theme.ThemeAccents.accentRose)
    }
}
