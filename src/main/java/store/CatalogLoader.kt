/*
 * Collects store catalogs from several sources, keeping the parsed ones and the error text for
 * each failed source. Each source is read through addSource. It runs the load callback, passes the
 * bytes to signature-checked parsing with the given minimum sequence, and appends either a catalog
 * triple or an error line.
 */
package store

import lios.CatalogStorage
import lios.PackageKeys

class CatalogLoader(
    val sources: List<CatalogSource>,
    val highWater: () -> Any?,
    val raiseHighWater: (Long) -> Unit,
) {
    val verifier: CatalogStorage? = CatalogStorage
    val trusted: Set<String> = PackageKeys.trusted

    @Volatile var cachedCatalogs: List<Triple<StoreCatalog, ByteArray, String>> = emptyList()

    @Volatile var cachedText: String = ""

    companion object {
        /** Читает каталог одного источника: ошибку пишет в [errors], разобранный каталог — в [loaded]. */
        fun addSource(
            errors: ArrayList<String>,
            loaded: ArrayList<Triple<StoreCatalog, ByteArray, String>>,
            highWater: Long,
            loader: CatalogLoader,
            name: String,
            load: () -> ByteArray?,
        ) {
            val bytes =
                try {
                    load()
                } catch (error: Exception) {
                    errors.add("$name: ${error.message}")
                    return
                } ?: return
            // A null result from load is skipped without an error line, and only a
            // CatalogException from parsing is recorded here.
            try {
                loaded.add(Triple(StoreCatalog.parseSignedCatalog(bytes, highWater, loader.trusted), bytes, name))
            } catch (error: CatalogException) {
                errors.add("$name: ${error.message}")
            }
        }
    }
}
