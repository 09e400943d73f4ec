package app.ui

import android.content.Context
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI

// A failed check yields its message, or "pending" when it has none
internal suspend fun CoroutineScope.loginAttemptCoroutine(context: Context, api: GarrotecAPI, req: ApprovalRequest): Any? {
return runCatching { ApprovalFlow.checkApprovalStatus(context, api, req) }.getOrElse { it.message ?: "pending" }
}
