/*
 * Calls api.getCryptoKey for the key fixed at construction; unlike the poll closures, it lets
 * exceptions reach the caller.
 */
package su.garrotec.notification

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/** Запрос крипто-ключа по публичному ключу. */
internal class GarrotecPushServiceResolveCryptoKeyRClosure(
  private val api: su.garrotec.network.GarrotecAPI,
  private val pk: String,
) : suspend (CoroutineScope) -> JSONObject {
  override suspend fun invoke(scope: CoroutineScope): JSONObject =
    api.getCryptoKey(pk)
}
