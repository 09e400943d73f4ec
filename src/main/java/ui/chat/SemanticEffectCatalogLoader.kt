package ui.chat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Any exception from the catalog call, other than cancellation, is swallowed and yields null, the same as a missing api.
 */
suspend fun CoroutineScope.SemanticEffectCatalogLoader() = runCatching {
    EffectCatalog.api?.semanticEffectCatalog()
}.onFailure { if (it is CancellationException) throw it }.getOrNull()
