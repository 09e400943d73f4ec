/*
 * Requests the next page of reports. It passes the current limit plus 50 (100 becomes 150) to
 * loadReports with the shared states, and it never writes limitState itself.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

    suspend fun ProgressUpdater(limitState: MutableState<Int>, screenScope: MutableState<Boolean>, application: GarrotecApplication, observableStartPermanenceState: MutableState<List<org.json.JSONObject>>, sortSpecMode: MutableState<Boolean>, hasNewReports: MutableState<String>) {
        val newLimit = limitState.value + 50
        loadReports(screenScope, application, limitState, observableStartPermanenceState, sortSpecMode, hasNewReports, newLimit)
    }
