package app.ui.compose

import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * Sends a complaint about [targetId] (of kind [targetType]; the user's own id when the target id is
 * blank) to /api/safety/report. [reason] is the category; the contact the reporter left is added to
 * the details. Returns the server's answer, or null when the request failed.
 */
fun submitSafetyReport(
    context: GarrotecApplication,
    targetUserId: String,
    targetType: String,
    targetId: String,
    reason: String,
    details: String,
    contactInfo: String,
): JSONObject? = runCatching {
    val target = targetId.ifBlank { targetUserId }
    val text = if (contactInfo.isBlank()) details else "$details\nКонтакт для связи: ${contactInfo.trim()}"
    context.garrotecApi.safetyReport(targetType, target, reason, text, "", false)
}.getOrNull()
