package app.ui.compose

/**
 * The toggle of a threat card (kind 2, ChannelScreenLambda kind 4): hands [onToggle] the opposite
 * of the current [flag] (whether the entry is trusted now).
 */
class ToggleCallback(
    private val kind: Int,
    private val flag: Boolean,
    private val onToggle: Function1<*, *>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onToggle as (Boolean) -> Any?)(!flag)
    }
}
