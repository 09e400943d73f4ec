package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

/**
 * Suspends until loadInvites (the one loader of this shape: two states, the application, two states) finishes, passing every argument through unchanged.
 */
internal suspend fun attachmentLoadCoroutine(
    expandedState: MutableState<*>,
    presentState: MutableState<*>,
    loadingState: GarrotecApplication,
    errorMessageState: MutableState<*>,
    iconSpec: MutableState<*>
) {
    @Suppress("UNCHECKED_CAST") loadInvites(expandedState as MutableState<Boolean>, presentState as MutableState<String?>, loadingState, errorMessageState as MutableState<Boolean>, iconSpec as MutableState<List<InviteRow>>)
}
