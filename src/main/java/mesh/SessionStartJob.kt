/*
 * Behaves the same as SessionRunJob: invoking it runs manager.readConnection on its connection and
 * ignores the scope.
 */
package mesh

import kotlinx.coroutines.CoroutineScope

class SessionStartJob(
    private val manager: MeshManager,
    private val connection: PeerConnection2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.readConnection(connection)
    }
}
