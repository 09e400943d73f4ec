package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** Выполняет [block] внутри корутины, запущенной из [GarrotecViewModel.main]. */
internal class GarrotecViewModelMainClosure2(
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; block runs synchronously inside whatever coroutine main
     * started.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
