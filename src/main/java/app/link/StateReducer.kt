/*
 * Applies one update chosen by kind for the given transfer. 0 marks a TransferItem as paused with
 * its current progress, 1 marks it done at full progress with the target file, and any other kind
 * removes the transfer's item from UiState.
 */
package app.link

class StateReducer(val transfer: OutgoingTransfer, val kind: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val transfer = this.transfer
        return when (kind) {
            0 -> {
                val item = o as TransferItem
                val written = transfer.bytesWritten
                item.copy(progress = TransferProgress.fraction(written, transfer.bytes), transferred = written, paused = true)
            }
            1 -> {
                val item = o as TransferItem
                item.copy(file = transfer.target, progress = 1.0f, transferred = transfer.bytes, paused = false, done = true)
            }
            else -> {
                val state = o as UiState
                state.copy(items = state.items.filter { it.id != transfer.id })
            }
        }
    }
}
