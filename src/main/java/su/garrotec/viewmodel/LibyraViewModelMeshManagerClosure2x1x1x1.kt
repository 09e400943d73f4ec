package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import mesh.MeshPacket

/** Передаёт входящий mesh-пакет во view model. */
internal class LibyraViewModelMeshManagerClosure2x1x1x1(
    private val viewModel: GarrotecViewModel,
    private val packet: MeshPacket,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Hands one incoming mesh packet to handleMeshIncoming. The coroutine scope argument is not
     * used here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.handleMeshIncoming(packet)
    }
}
