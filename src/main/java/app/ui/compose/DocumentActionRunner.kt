package app.ui.compose

import su.garrotec.viewmodel.GarrotecDocument

/**
 * One swipe action of a document row (DocumentGridItemContent's list variant): [code] 0 shares
 * [document], 1 adds it to or takes it from the favourites, 2 moves it to a folder, 3 deletes it, 4
 * removes a document received from someone else from the list (the same delete slot).
 */
class DocumentActionRunner(
    private val actions: ChannelPostActions,
    private val document: GarrotecDocument,
    private val code: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val slot = when (code) {
            0 -> actions.share
            1 -> actions.favorite
            2 -> actions.move
            else -> actions.delete
        }
        (slot as (GarrotecDocument) -> Unit)(document)
    }
}
