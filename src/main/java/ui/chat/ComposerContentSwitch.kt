/*
 * Chooses what an AnimatedContent scope shows for a ready flag. Ready shows the placeholder
 * lambda. Otherwise it shows the fallback lambda if one was given, and failing that a
 * NeonSendButton wired to onRetry and enabled.
 */
package ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

internal class ComposerContentSwitch(
    private val placeholder: ComposableLambda,
    private val fallbackContent: ComposableLambda?,
    private val colors: NeonPalette,
    private val onRetry: () -> Unit,
    private val enabled: Boolean,
) {

    @Composable
    fun AnimatedContentScope.Content(ready: Boolean) {
        when {
            // Order matters: ready wins even when a fallback exists.
            ready -> placeholder(currentComposer, 0)
            fallbackContent != null -> fallbackContent(currentComposer, 0)
            else -> NeonSendButton(colors, onRetry, null, enabled)
        }
    }

}
