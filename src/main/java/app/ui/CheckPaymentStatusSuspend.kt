package app.ui

import android.content.Context
import app.attachment.ApprovalRequest
import app.attachment.ApprovalFlow as FlowCache
import su.garrotec.network.GarrotecAPI

/** Проверяет статус одобрения; при ошибке возвращает её текст или «pending». */
class CheckPaymentStatusSuspend(val context: Context, val api: GarrotecAPI, val request: ApprovalRequest) {
    /**
     * A null status passes through unchanged. A failure without a message reads as "pending".
     */
    fun run(): String? = runCatching { FlowCache.checkApprovalStatus(context, api, request) }
        .getOrElse { it.message ?: "pending" }
}
