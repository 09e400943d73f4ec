package app.ui

import app.attachment.ApprovalFlow
import app.attachment.PendingRequest
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI

/** Список ожидающих заявок; при ошибке — пустой список. */
internal suspend fun CoroutineScope.RecoveryListLoader(api: GarrotecAPI): List<PendingRequest> =
    runCatching { ApprovalFlow.loadPendingRequests(api) }.getOrDefault(emptyList())
