package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import mesh.MeshStatus

/** Применяет новый статус mesh-сети во view model. */
internal class LibyraViewModelMeshManagerClosure2x1x2x1(
    private val viewModel: GarrotecViewModel,
    private val status: MeshStatus,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Passes one mesh status to applyMeshStatus. The coroutine scope argument goes unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.applyMeshStatus(status)
    }
}
