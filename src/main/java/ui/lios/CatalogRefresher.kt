/*
 * Refreshes the catalog screen's Compose state by loading everything off the main thread. On
 * success it copies the catalog, plans and updates into state and clears the error; on failure it
 * sets only the error text. Availability and stats are updated in either case.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository
import store.AppStats
import store.StoreCatalog

internal suspend fun CatalogRefresher(
    catalogState: MutableState<StoreCatalog?>,
    itemsState: MutableState<Map<String, store.InstallPlan>>,
    listState: MutableState<List<store.PendingUpdate>>,
    statusState: MutableState<String>,
    errorState: MutableState<String>,
    availableState: MutableState<Boolean?>,
    statsState: MutableState<AppStats>,
) {
    // The loader runs on the IO dispatcher, and the state writes below happen back on the caller's
    // context.
    val result = withContext(Dispatchers.IO) { CatalogLoader() }
    result.getOrNull()?.let { (catalog, statuses, updates) ->
        catalogState.value = catalog
        itemsState.value = statuses
        listState.value = updates
        // Short label for where the catalog came from
        statusState.value = when ((StoreRepository.storeState.value as store.CatalogLoader).cachedText) {
            "сервер Garrotec" -> "с сервера"
            "сохранённый каталог" -> "сохранённый"
            "" -> ""
            else -> "встроенный"
        }
        errorState.value = ""
    }
    // A failed load leaves the earlier catalog, plans and updates in place.
    result.exceptionOrNull()?.let { exception ->
        errorState.value = exception.message ?: "Каталог не прошёл проверку"
    }
    // These run even when the catalog load failed.
    availableState.value = withContext(Dispatchers.IO) { AvailabilityCheck() }
    statsState.value = withContext(Dispatchers.IO) { StoreStatsLoader() }
}
