package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import su.garrotec.viewmodel.StickerItem

/** A dialog's text about [item] ([kind] 8: the sticker delete dialog). Guess: the plainest wording. */
class ItemLambda(private val item: StickerItem, private val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit { Text("Стикер «${item.name}» будет удалён.") }
    }
}
