package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The texts of the channel room header's dropdown items (RoomHeader, ChannelRoomDialog.kt:449-464),
 * shared instances as the compiler keeps them. The texts are guesses from each item's icon.
 */
object ChannelRoomDialogLambdas {
    private fun label(key: Int, text: String): ComposableLambda =
        composableLambdaInstance(key, false, { composer: Composer, _: Int -> composer.emit { Text(text) } })

    /** The invite item beside the QR icon (guessed text). */
    @JvmField
    val inviteText: ComposableLambda = label(-1450417466, "QR-код приглашения")

    /** The manage item, for those who may manage the discussions (guessed text). */
    @JvmField
    val manageText: ComposableLambda = label(1384871111, "Информация")

    /** The item beside the add-photo icon: a new picture for the room (guessed text). */
    @JvmField
    val leaveText: ComposableLambda = label(-1911232630, "Сменить аватар")
}
