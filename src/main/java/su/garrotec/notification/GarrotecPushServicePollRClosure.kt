/*
 * Calls api.getFriends() as a suspend function of a scope, returning null instead of throwing when
 * the call fails.
 */
package su.garrotec.notification

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/** Список друзей; при ошибке — null. */
internal class GarrotecPushServicePollRClosure(
  private val api: GarrotecAPI,
) : suspend (CoroutineScope) -> JSONObject? {
  override suspend fun invoke(scope: CoroutineScope): JSONObject? =
    runCatching { api.getFriends() }.getOrNull()
}
