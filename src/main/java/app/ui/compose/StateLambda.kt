package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/** A dialog's dismiss button ([kind] 16: «Отмена» of the sticker delete dialog): closes it ([open]). */
class StateLambda(private val kind: Int, private val open: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit { TextButton(onClick = { open.value = false }) { Text("Отмена") } }
    }
}
