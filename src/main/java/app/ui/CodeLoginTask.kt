/*
 * Sends one approval request. run() reads and trims the code text when it is called, not when the
 * object is built, and returns the Result from ApprovalFlow.requestApproval unchanged.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import su.garrotec.network.GarrotecAPI

internal class CodeLoginTask(
    private val context: Context,
    private val api: GarrotecAPI,
    private val codeState: MutableState<String>
) {
    suspend fun run(): Result<ApprovalRequest> =
        ApprovalFlow.requestApproval(context, api, codeState.value.trim())
}
