/*
 * Regenerates the invite when no order exists or the current one expires within a minute, leaving
 * creation and screen-state updates to AuthScreens.createInvite.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.invite.Entry as InviteEntry
import app.invite.InviteStore
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

/**
 * Регенерим инвайт и обновляем экран, если заказа нет или он протух
 * (expiresAt != 0 и <= now+60s).
 */
suspend fun pendingOrderExpiryCheck(
    currentOrder: MutableState<InviteEntry?>,
    nowUnixSec: Long,
    inviteStore: InviteStore,
    scope: CoroutineScope,
    pendingOrder: MutableState<Boolean>,
    pendingError: MutableState<String?>,
    appContext: GarrotecApplication,
) {
    val order = currentOrder.value
    // An expiresAtSec of 0 never triggers regeneration. For example, expiry 1000 with now 950
    // gives 1000 <= 1010, so a new invite is created.
    val needRegen = order == null ||
            (order.expiresAtSec != 0L &&
                    order.expiresAtSec <= nowUnixSec + 60)
    if (!needRegen) return
    AuthScreens.createInvite(
        inviteStore = inviteStore,
        scope = scope,
        pendingOrder = pendingOrder,
        pendingError = pendingError,
        appContext = appContext,
        currentOrder = currentOrder
    )
}
