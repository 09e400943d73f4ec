/*
 * Downloads a store entry's package, capturing any thrown failure inside the returned Result.
 */
package ui.lios

import lios.StoreRepository
import store.StoreEntry

class ComputeResultLambda(private val source: StoreEntry) {

    suspend fun compute(): Result<ByteArray> =
        runCatching { StoreRepository.downloadPackage(source) }
}
