/*
 * Publishes a loaded entry and its bytes into three Compose states, clearing the loading flag
 * first.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import store.StoreEntry

class EntryStateUpdater(
    private val loadingState: MutableState<Boolean>,
    private val entryState: MutableState<Pair<StoreEntry?, Boolean>?>,
    private val bytesState: MutableState<Pair<ByteArray?, Boolean>?>,
) : Function4<ByteArray, Boolean, StoreEntry, Boolean, Unit> {

    override fun invoke(bytes: ByteArray, signed: Boolean, entry: StoreEntry, notDuplicate: Boolean) {
        loadingState.value = false
        // Each pair keeps a payload with its flag: the entry with notDuplicate, the bytes with
        // signed.
        entryState.value = entry to notDuplicate
        bytesState.value = bytes to signed
    }
}
