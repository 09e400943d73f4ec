package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication

/**
 * The rows of the blocked-users list, keyed by public key; each card's button unblocks its user.
 * nowSec is the clock the cards measure "blocked ... ago" against. flags is not read.
 */
fun AccountScreenLambda(
    blockedUsers: MutableState<List<BlockedRow>>,
    scope: CoroutineScope,
    application: GarrotecApplication,
    context: Context,
    nowSec: MutableState<Long>,
    flags: Int
): LazyListScope.() -> Unit = {
    items(blockedUsers.value, key = { it.publicKey }) { row ->
        BlockedRowCard(row, nowSec.value) {
            scope.launch { unblockUser(context, application, blockedUsers, row.publicKey, row.username) }
        }
    }
}
