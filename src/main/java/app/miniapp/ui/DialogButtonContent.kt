package app.miniapp.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.compose.emit

/**
 * A dialog's dismiss button; [kind] 2 is the chat bar's block dialog (ChatTopBarNeon,
 * GarrotecChatScreen.kt): «Отмена» closes it ([open]) and is off while the block runs ([busy]).
 */
class DialogButtonContent(
    val kind: Int,
    val busy: MutableState<Boolean>,
    val open: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            TextButton({ open.value = false }, enabled = !busy.value) { Text("Отмена") }
        }
    }
}
