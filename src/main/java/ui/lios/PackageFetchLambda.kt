/*
 * Loads a catalog entry's package bytes on the IO dispatcher, then passes them to onLoaded along
 * with the entry's verified flag, or puts the failure message in deliveryError.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import store.StoreEntry as CatalogEntry
import store.InstallPlan as CatalogInstallPlan
import store.InstallState as InstallAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PackageFetchLambda(
    entry: CatalogEntry,
    onLoaded: (ByteArray, Boolean, CatalogEntry, Boolean) -> Unit,
    installPlans: MutableState<Map<String, CatalogInstallPlan>>,
    deliveryError: MutableState<String?>,
) {
    // Any exception thrown while loading becomes a failed Result here.
    val loaded = withContext(Dispatchers.IO) { runCatching { ComputeUnderRuntimeThreadLambda(entry) } }
    // The last argument is false when the package has no install plan.
    loaded.onSuccess { source ->
        onLoaded(source, entry.verified, entry, installPlans.value[entry.pkg]?.action == InstallAction.UPDATE)
    }
    loaded.onFailure { deliveryError.value = it.message ?: "Пакет не сошёлся с каталогом" }
}
