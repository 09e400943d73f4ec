package app.ui

import app.attachment.ApprovalFlow
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI

/** Список ожидающих заявок; при ошибке — пустой список. */
internal suspend fun CoroutineScope.RecoveryListLoader(api: GarrotecAPI): List<RecoveryRequest> =
    runCatching { ApprovalFlow.listPendingRequests(api) }.getOrDefault(emptyList())
