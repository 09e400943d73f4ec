/*
 * Sends a safety report on the IO dispatcher and writes the outcome into Compose state. loading
 * covers the request, and reportSuccess2 is true only for a reply with success true.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

internal suspend fun submitReportAction(
    loading: MutableState<Boolean>,
    context: GarrotecApplication,
    targetUserId: String,
    targetType: String,
    targetId: String,
    reason: MutableState<String>,
    details: MutableState<String>,
    contactInfo: MutableState<String>,
    reportSuccess2: MutableState<Boolean>,
    reportResult: MutableState<String>,
) {
    loading.value = true
    // A null reply counts as failure.
    val json: JSONObject? = withContext(Dispatchers.IO) { submitSafetyReport(context, targetUserId, targetType, targetId, reason.value, details.value, contactInfo.value) }
    loading.value = false
    reportSuccess2.value = json?.optBoolean("success") == true
    // This reads reportSuccess2, so it must come after the line above that sets it.
    reportResult.value = if (reportSuccess2.value) "Жалоба принята. Номер: ${json?.optString("report_id")}" else "Не удалось отправить жалобу. ${json?.optString("error").orEmpty()}"
}
