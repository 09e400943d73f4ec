/*
 * Suspending action that asks the application's API to block the given user and returns the API's
 * result unchanged.
 */
package app.ui.compose

import su.garrotec.GarrotecApplication
import kotlinx.coroutines.CoroutineScope

class BlockAddAction(
    val application: GarrotecApplication,
    val userId: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return application.garrotecApi.blockAdd(userId)
    }
}
