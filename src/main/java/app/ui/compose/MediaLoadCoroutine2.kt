/*
 * Suspending wrapper that begins report loading by handing every state holder to loadReports.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import org.json.JSONObject

import su.garrotec.GarrotecApplication

suspend fun MediaLoadCoroutine2(
    selected: MutableState<Boolean>,
    application: GarrotecApplication,
    loading: MutableState<Int>,
    status: MutableState<List<JSONObject>>,
    reports: MutableState<Boolean>,
    error: MutableState<String>
) {
    // The holders pass through unchanged; the trailing argument is always 0.
    loadReports(selected, application, loading, status, reports, error, 0)
}
