package app.callbacks

import androidx.compose.runtime.MutableState

/**
 * A menu entry's click: closes the menu held by [menuState] and runs [action]. Kinds 14 and 15
 * are the two entries of a channel row's menu (ChannelScreenLambda kind 0); both act alike.
 */
class MenuActionLambda(
    private val action: Function0<*>,
    private val menuState: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (menuState as MutableState<Boolean>).value = false
        action()
    }
}
