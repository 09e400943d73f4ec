/*
 * Fetches posts for the channel fixed at construction, passing 0 as the second argument to
 * channelPosts; a thrown exception becomes null.
 */
package su.garrotec.notification

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/** Лента постов одного канала; при ошибке — null. */
internal class GarrotecPushServicePollChannelPostsPostsRespClosure(
  private val api: GarrotecAPI,
  private val channelId: String,
) : suspend (CoroutineScope) -> JSONObject? {
  override suspend fun invoke(scope: CoroutineScope): JSONObject? =
    runCatching { api.channelPosts(channelId, 0) }.getOrNull()
}
