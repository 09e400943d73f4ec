/*
 * Reads case_id from the payload and requests that safety case from garrotecApi, returning null if
 * the call throws.
 */
package app.ui.compose

import org.json.JSONObject
import su.garrotec.GarrotecApplication

suspend fun SafetyCaseLoader(base: GarrotecApplication, payload: JSONObject) =
    runCatching { base.garrotecApi.safetyCase(payload.optString("case_id")) }.getOrNull()
