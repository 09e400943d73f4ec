package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** The decorations beside the Garrotec logo of the chat list's header (ChatsHeaderContent). */
object LogoDecorations {
    /** The twinkling sparkle at the logo's top-right ([app.ui.compose.logoSparkle]), [size] across. */
    @Composable
    fun logoSparkle(size: Dp) = app.ui.compose.logoSparkle(size.value)
}
