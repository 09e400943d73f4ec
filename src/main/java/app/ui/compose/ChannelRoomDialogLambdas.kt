package app.ui.compose

import androidx.compose.runtime.internal.ComposableLambda

/**
 * The texts of the channel room header's dropdown items (RoomHeader, ChannelRoomDialog.kt:449-464):
 * the file's shared lambdas, ComposableSingletonsA. The texts are guesses from each item's icon.
 */
object ChannelRoomDialogLambdas {
    /** The invite item beside the QR icon (guessed text). */
    @JvmField
    val inviteText: ComposableLambda = ComposableSingletonsA.lambda1

    /** The manage item, for those who may manage the discussions (guessed text). */
    @JvmField
    val manageText: ComposableLambda = ComposableSingletonsA.lambda2

    /** The item beside the add-photo icon: a new picture for the room (guessed text). */
    @JvmField
    val leaveText: ComposableLambda = ComposableSingletonsA.lambda3
}
