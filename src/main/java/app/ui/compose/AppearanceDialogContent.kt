package app.ui.compose

import android.content.Context
import app.attachment.GroupCrypto
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Channel

/** The channels whose E2EE key this device doesn't hold yet (marked e2eeKeyPending); null when the list can't be had. */
class AppearanceDialogContent(private val context: Context, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<Channel>? {
    override suspend fun invoke(scope: CoroutineScope): List<Channel>? = runCatching {
        fetchChannelList(context).filter { it.e2eeEnabled && it.e2eeKeyVersion > 0 }.mapNotNull { ch ->
            val key = GroupCrypto.loadGroupKey(context, "channel", ch.channelId, ch.e2eeKeyVersion)
            if (key != null) { key.fill(0); null } else ch.copy(e2eeKeyPending = true)
        }
    }.getOrNull()
}
