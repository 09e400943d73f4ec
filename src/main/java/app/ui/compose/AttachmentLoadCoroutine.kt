package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

/**
 * Suspends until loadApplicationState finishes, passing every argument through unchanged.
 */
internal suspend fun attachmentLoadCoroutine(
    expandedState: MutableState<*>,
    presentState: MutableState<*>,
    loadingState: GarrotecApplication,
    errorMessageState: MutableState<*>,
    iconSpec: MutableState<*>
) {
    loadApplicationState(expandedState, presentState, loadingState, errorMessageState, iconSpec)
}
