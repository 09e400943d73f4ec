package ui.chat

import kotlinx.coroutines.CoroutineScope

/**
 * Any exception from the catalog call is swallowed and yields null, the same as a missing api.
 */
suspend fun CoroutineScope.SemanticEffectCatalogLoader() = runCatching {
    EffectCatalog.api?.semanticEffectCatalog()
}.getOrNull()
