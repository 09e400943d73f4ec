/*
 * Suspending function object that, when invoked, passes its connection to manager.readConnection
 * and ignores the scope argument.
 */
package mesh

import kotlinx.coroutines.CoroutineScope

class SessionRunJob(
    private val manager: MeshManager,
    private val connection: PeerConnection2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.readConnection(connection)
    }
}
