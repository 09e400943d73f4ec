/*
 * Gives each non-null callback a new StateUpdaterLambda: the playing one wraps lastInlineVoiceId
 * and the global one wraps lastVoicePlayerId.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState

suspend fun notifyStateChanges(
    onPlayingStateChange: ((StateUpdaterLambda) -> Unit)?,
    onGlobalStateChange: ((StateUpdaterLambda) -> Unit)?,
    lastInlineVoiceId: MutableState<String?>,
    lastVoicePlayerId: MutableState<String?>
) {
    onPlayingStateChange?.invoke(StateUpdaterLambda(12, lastInlineVoiceId))
    onGlobalStateChange?.invoke(StateUpdaterLambda(13, lastVoicePlayerId))
}
