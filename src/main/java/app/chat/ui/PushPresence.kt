/*
 * Sends the string map and timestamp through presencePush and returns its JSON reply unchanged, on
 * the caller's dispatcher.
 */
package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** Push presence data to the backend. */
class PushPresence(
    val owner: AppDependencies,
    val data: HashMap<String, String>,
    val ts: Double,
) : suspend (CoroutineScope) -> JSONObject {
    override suspend operator fun invoke(scope: CoroutineScope) =
        owner.app.garrotecApi.presencePush(data, ts)
}
