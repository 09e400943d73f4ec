/*
 * Sends a safety appeal for a case with the current reason text and returns the API result. It
 * returns null when the call throws anything.
 */
package app.ui.compose

import androidx.compose.runtime.State
import su.garrotec.GarrotecApplication

internal fun safetyAppealCoroutine(
    application: GarrotecApplication,
    appealCaseId: String,
    appealReasonText: State<String>,
): Any? {
    return try {
        application.garrotecApi.safetyAppeal(appealCaseId, appealReasonText.value)
    } catch (e: Throwable) {
        null
    }
}
