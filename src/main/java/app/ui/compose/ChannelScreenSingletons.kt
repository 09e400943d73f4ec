package app.ui.compose

import androidx.compose.runtime.Composable

/** Fixed composable contents of the channel screens, shared instead of rebuilt per call. */
object ChannelScreenSingletons {
    /** The post image viewer's close button content: a white cross (lambda-56, CloseIconLambda9). */
    @Suppress("UNCHECKED_CAST")
    val viewerButtonIcon: @Composable () -> Unit = CloseIconLambda9.INSTANCE as @Composable () -> Unit
}
