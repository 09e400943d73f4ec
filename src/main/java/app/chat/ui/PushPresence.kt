package app.chat.ui

import kotlinx.coroutines.CoroutineScope

/** Push presence data to the backend. */
class PushPresence(
    val owner: AppDependencies,
    val data: HashMap<Any?, Any?>,
    val ts: Double,
) {
    /**
     * The timestamp goes to the backend as given; no generation check guards this push.
     */
    suspend operator fun invoke(scope: CoroutineScope) =
        owner.services.api().presencePush(data, ts)
}
