package app.ui.compose

import androidx.compose.runtime.MutableState

import su.garrotec.GarrotecApplication

private suspend fun MediaLoadCoroutine2(
    selected: MutableState<List<String>>,
    application: GarrotecApplication,
    loading: MutableState<Boolean>,
    status: MutableState<String>,
    reports: MutableState<List<MediaReport>>,
    error: MutableState<String?>
) {
    // Starts loadReports at index 0, passing every state holder through unchanged so its progress,
    // results and error reach the caller.
    loadReports(selected, application, loading, status, reports, error, 0)
}
