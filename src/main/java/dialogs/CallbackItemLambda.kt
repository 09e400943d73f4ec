package dialogs

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.compose.emit

/**
 * A dialog's confirm button ([kind] 6: «Удалить» of the sticker delete dialog, StickerItemContent):
 * closes the dialog ([open]) and hands [item] to [onConfirm].
 */
@Suppress("UNCHECKED_CAST")
class CallbackItemLambda(
    private val onConfirm: Function1<*, *>,
    private val item: Any?,
    private val open: MutableState<Boolean>,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            TextButton(onClick = {
                open.value = false
                (onConfirm as (Any?) -> Any?).invoke(item)
            }) { Text("Удалить") }
        }
    }
}
