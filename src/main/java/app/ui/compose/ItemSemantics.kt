package app.ui.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import su.garrotec.viewmodel.StickerItem

/** The semantics of a sticker tile ([kind] 2): its name. */
class ItemSemantics(private val item: StickerItem, private val kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = item.name
    }
}
