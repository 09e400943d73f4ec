package app.ui.menu

import androidx.compose.runtime.MutableState

/**
 * The click of an item of the channel room header's dropdown (RoomHeader, ChannelRoomDialog.kt:449):
 * closes the menu ([expanded] to false), then runs the item's [action]. [kind] tells the items
 * apart (10 the invite QR, 11 manage, 12 the avatar); all of them act alike.
 */
class MenuItemClick(
    private val action: Function0<*>,
    private val expanded: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (expanded as MutableState<Boolean>).value = false
        action.invoke()
    }
}
