/*
 * Wraps api.channelList() as a suspend function of a scope; runCatching turns any thrown exception
 * into a null result.
 */
package su.garrotec.notification

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/** Список каналов пользователя; при ошибке — null. */
internal class GarrotecPushServicePollChannelPostsChannelsRespClosure(
  private val api: GarrotecAPI,
) : suspend (CoroutineScope) -> JSONObject? {
  override suspend fun invoke(scope: CoroutineScope): JSONObject? =
    runCatching { api.channelList() }.getOrNull()
}
