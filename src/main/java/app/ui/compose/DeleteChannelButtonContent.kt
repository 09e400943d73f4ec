/*
 * Renders the inside of a delete-channel button row: a delete icon, a 7 dp gap and a label, all in
 * one warning colour. The label turns into a confirmation question while confirmingState holds
 * true, so the caller owns that flag and decides when it flips.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

class DeleteChannelButtonContent(
    val confirmingState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // One colour is shared by icon and text so both parts of the row read as a single warning.
        val warn = AppColors.accentPeach
        Icon(
            imageVector = Icons.Default.DeleteForever,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = warn,
        )
        Spacer(Modifier.width(7.dp))
        // Reading confirmingState.value here makes this content recompose whenever the flag
        // changes.
        Text(
            text = if (confirmingState.value) "Точно удалить канал?" else "Удалить канал",
            color = warn,
        )
    }
}
