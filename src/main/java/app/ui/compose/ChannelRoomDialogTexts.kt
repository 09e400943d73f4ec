package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Labels of the channel's "create" menu (room, video call, poll), shared by every recomposition. */
object ChannelRoomDialogTexts {
    val roomItemText: @Composable () -> Unit = { Text("Комната") }
    val callItemText: @Composable () -> Unit = { Text("Видеозвонок") }
    val pollItemText: @Composable () -> Unit = { Text("Опрос") }
}
