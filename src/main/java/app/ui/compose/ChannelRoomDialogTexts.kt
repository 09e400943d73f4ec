package app.ui.compose

import androidx.compose.runtime.Composable

/**
 * Labels of the room composer's "create" menu (room, video call, poll; ChannelRoomDialog.kt:1033-1043),
 * the file's shared lambdas (ComposableSingletonsA).
 */
@Suppress("UNCHECKED_CAST")
object ChannelRoomDialogTexts {
    val roomItemText: @Composable () -> Unit = ComposableSingletonsA.lambda7 as @Composable () -> Unit
    val callItemText: @Composable () -> Unit = ComposableSingletonsA.lambda8 as @Composable () -> Unit
    val pollItemText: @Composable () -> Unit = ComposableSingletonsA.lambda9 as @Composable () -> Unit
}
