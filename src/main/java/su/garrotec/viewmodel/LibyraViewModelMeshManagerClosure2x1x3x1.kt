/*
 * Hands the discovered mesh peer list to the view model through applyMeshPeers; the coroutine
 * scope passed in is not used.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import mesh.MeshPeer

/** Передаёт список обнаруженных mesh-пиров во ViewModel. */
internal class LibyraViewModelMeshManagerClosure2x1x3x1(
    private val model: GarrotecViewModel,
    private val peers: List<MeshPeer>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.applyMeshPeers(peers)
    }
}
