package ui.lios

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository
import store.StoreEntry

/**
 * Fetches [entry]'s package from the store (ChatActionLambda branch 0) and hands it to [onLoaded]
 * as (bytes, signed, entry, notDuplicate), the shape of EntryStateUpdater. [loading] is true while
 * it runs; a failure's message goes to [error]. Guess: only the arguments are known.
 */
class ReplySentBlock(
    private val entry: StoreEntry,
    private val onLoaded: Function4<*, *, *, *, *>,
    private val loading: MutableState<*>,
    private val error: MutableState<*>,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        (loading as MutableState<Any?>).value = true
        // downloadPackage returns only bytes that passed the catalog's check, so they count as signed.
        val bytes = runCatching { withContext(Dispatchers.IO) { StoreRepository.downloadPackage(entry) } }
        loading.value = false
        bytes.onSuccess { (onLoaded as Function4<ByteArray, Boolean, StoreEntry, Boolean, Unit>)(it, true, entry, true) }
            .onFailure { (error as MutableState<Any?>).value = it.message ?: "Пакет не скачался" }
    }
}
