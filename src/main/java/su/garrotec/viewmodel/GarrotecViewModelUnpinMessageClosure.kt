/*
 * Unpins a message on the server by fk and then clears model.pinnedMessage through model.main.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelUnpinMessageClosure(
    private val model: GarrotecViewModel,
    private val fk: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // If this call throws, the local pin is not cleared.
        model.api.unpinMessage(fk)
        model.main { clearPinnedMessage(model) }
    }

    internal companion object {
        fun clearPinnedMessage(model: GarrotecViewModel) {
            model.pinnedMessage = null
        }
    }
}
