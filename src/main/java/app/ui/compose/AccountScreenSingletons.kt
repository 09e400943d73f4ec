package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fixed composable content of the account screens, shared by every composition.
 */
object AccountScreenSingletons {

    /** The explanation card above the blocked-users list. */
    val blockedUsersHeader: @Composable () -> Unit = {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Block, contentDescription = null, modifier = Modifier.size(20.dp), tint = AppTheme.Palette.mutedText)
            Spacer(Modifier.width(10.dp))
            Text(
                "Заблокированные пользователи не могут писать вам и звонить",
                color = AppTheme.Palette.mutedText,
                fontSize = 12.sp
            )
        }
    }
}
