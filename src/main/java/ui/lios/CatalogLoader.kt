/*
 * Loads the catalog, an install plan for each entry and the pending updates in one step, and turns
 * any exception from these calls into a failed Result.
 */
package ui.lios

import lios.StoreRepository
import store.InstallPlan
import store.PendingUpdate
import store.StoreCatalog

internal suspend fun CatalogLoader(): Result<Triple<StoreCatalog, Map<String, InstallPlan>, List<PendingUpdate>>> =
    runCatching {
        val catalog = StoreRepository.loadCatalog()
        // If an entry id repeats, associate keeps only the last plan for that id.
        val statuses = catalog.entries.associate { entry -> entry.id to StoreRepository.installPlan(entry) }
        val updates = StoreRepository.pendingUpdates(catalog)
        Triple(catalog, statuses, updates)
    }
