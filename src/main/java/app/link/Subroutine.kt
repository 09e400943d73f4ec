package app.link

import kotlinx.coroutines.CoroutineScope

/**
 * One step of link work that runs in a coroutine; as a function of the scope it can be passed
 * straight to launch, e.g. `LinkManager.scope.launch(block = SendRelayData(...))`.
 */
interface Subroutine<T> : suspend (CoroutineScope) -> T {
    suspend fun run(): T

    override suspend fun invoke(scope: CoroutineScope): T = run()
}
