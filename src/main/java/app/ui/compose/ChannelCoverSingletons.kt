package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Fixed button contents of the channel cover dialog (ChannelCoverContent). */
object ChannelCoverSingletons {
    /** The outlined button under the pick button: it removes the current cover (ViewModelAction 7). */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("  Удалить обложку")
    }
}
