/*
 * Passes the key straight to ApprovalFlow.requestApproval and returns its Result unchanged,
 * without switching dispatcher.
 */
package app.ui

import android.content.Context
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import su.garrotec.network.GarrotecAPI

suspend fun FetchCoroutine(context: Context, api: GarrotecAPI, key: String): Result<ApprovalRequest> {
    return ApprovalFlow.requestApproval(context, api, key)
}
