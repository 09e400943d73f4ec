package app.auth

import androidx.compose.runtime.Composable

/**
 * Contents that app.auth.ComposableSingletons wraps. Guess: no caller, trace or text of the first
 * commit shows what they hold, so each is empty.
 */
object Capability {
    @JvmField val firstContent: @Composable () -> Unit = {}
    @JvmField val secondContent: @Composable () -> Unit = {}
}
