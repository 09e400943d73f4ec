/*
 * Loads the user's channels from the server. BotsErrorBlock runs fetchChannelList inside
 * runCatching, so any exception, from the call or from an error reply, comes back as a failed
 * Result instead of being thrown.
 */
package app.ui.compose

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Channel

/** The user's channels from the server's channel list; a failed call or an error reply is a failure. */
class BotsErrorBlock(private val context: Context, completion: Continuation<*>?) : suspend (CoroutineScope) -> Result<List<Channel>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<Channel>> = runCatching { fetchChannelList(context) }
}

/** The server's channel list (POST /api/channel/list), read as GarrotecViewModel.parseChannel reads it. */
internal fun fetchChannelList(context: Context): List<Channel> {
    val reply = (context.applicationContext as GarrotecApplication).garrotecApi.channelList()
    // The reply is a success when either success or ok is true. Otherwise error throws with the
    // reply's error text, or network when it has none.
    if (!(reply.optBoolean("success") || reply.optBoolean("ok"))) error(reply.optString("error", "network"))
    // channels is read before items. With neither, the result is an empty list, still a success.
    val arr = reply.optJSONArray("channels") ?: reply.optJSONArray("items") ?: return emptyList()
    return (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        // The id falls back from channel_id to id. Entries without either are dropped, as are
        // entries that are not objects.
        val id = o.optString("channel_id").ifBlank { o.optString("id") }
        if (id.isBlank()) null else Channel(
            channelId = id,
            title = o.optString("title").ifBlank { "Канал" },
            description = o.optString("description", ""),
            ownerPk = o.optString("owner_pk", ""),
            subsCount = o.optInt("subscribers_count", o.optInt("subs_count", 0)),
            role = o.optString("role", ""),
            isSubscribed = o.optBoolean("is_subscribed", o.optBoolean("subscribed", false)),
            e2eeEnabled = o.optBoolean("e2ee_enabled", false),
            e2eeKeyVersion = o.optInt("e2ee_key_version", 0),
        )
    }
}
