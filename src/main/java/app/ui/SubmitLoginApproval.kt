/*
 * Passes the approved flag and the view model's public key to ApprovalFlow.approveRequest and
 * returns its result. Any Throwable becomes its message, or "Ошибка" when it has none.
 */
package app.ui

import android.content.Context
import app.attachment.ApprovalFlow
import app.attachment.PendingRequest
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

internal fun submitLoginApproval(
    context: Context,
    api: GarrotecAPI,
    request: PendingRequest,
    approved: Boolean,
    viewModel: GarrotecViewModel
): String? = try {
    ApprovalFlow.sessionCache

    ApprovalFlow.approveRequest(context, api, request, approved, viewModel.publicKey)
} catch (e: Throwable) {
    e.message ?: "Ошибка"
}
