/*
 * Top-level helpers act on LiosRuntime and AudioRouter, stopping every session, marking the call
 * ACTIVE or switching the camera. DefaultStateFactory hands out Compose mutable states with fixed
 * initial values, and each call creates a new holder, so no state is shared between callers.
 */
package ui.lios

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.channelpost.ChannelFilter
import call.AudioRouter
import call.CallState
import lios.LiosRuntime
import app.ui.compose.ChannelSortOrder as OwnershipFilter

internal fun shutdownRuntime() {
    // Iterate over a snapshot so sessions can remove themselves while stopping.
    for (session in LiosRuntime.sessions.toList()) {
        LiosRuntime.stopSession(session)
    }
}

/**
 * The state is set before the listener runs, so the listener reads ACTIVE, and nothing is notified
 * when no listener is registered.
 */
internal fun activateCall() {
    val active = CallState.ACTIVE
    AudioRouter.state = active
    AudioRouter.onStateChanged?.invoke(active)
}

/**
 * Does exactly what activateCall does.
 */
internal fun reactivateCall() {
    val active = CallState.ACTIVE
    AudioRouter.state = active
    AudioRouter.onStateChanged?.invoke(active)
}

internal fun noOpAction() {
}

internal fun switchCamera() {
    // When there is no camera capturer, nothing happens, and null is passed as the switch handler.
    AudioRouter.cameraCapturer?.switchCamera(null)
}

internal fun noOpCallback() {
}

internal fun noOpHandler() {
}

internal fun noOpListener() {
}

/** Creator for the common remember-state factory */
internal object DefaultStateFactory {
    fun dialogVisibleState() = mutableStateOf(false)

    fun textInputState() = mutableStateOf("")

    fun searchQueryState() = mutableStateOf("")

    fun menuExpandedState() = mutableStateOf(false)

    fun enabledState() = mutableStateOf(true)

    /**
     * An int state starting at index 0, which avoids boxing.
     */
    fun selectedIndexState() = mutableIntStateOf(0)

    fun titleInputState() = mutableStateOf("")

    fun messageInputState() = mutableStateOf("")

    fun loadingState() = mutableStateOf(false)

    fun selectionState() = mutableStateOf(null)

    fun channelFilterState() = mutableStateOf(ChannelFilter.DEFAULT)

    fun confirmVisibleState() = mutableStateOf(false)

    fun errorVisibleState() = mutableStateOf(false)

    fun ownershipState() = mutableStateOf(OwnershipFilter.MINE)

    fun refreshingState() = mutableStateOf(false)

    fun editingState() = mutableStateOf(false)

    /**
     * Category and type filters both start at the string "all", not empty.
     */
    fun categoryState() = mutableStateOf("all")

    fun typeFilterState() = mutableStateOf("all")

    fun urlInputState() = mutableStateOf("")

    fun nameInputState() = mutableStateOf("")

    fun sheetVisibleState() = mutableStateOf(false)

    fun selectionModeState() = mutableStateOf(false)
}
