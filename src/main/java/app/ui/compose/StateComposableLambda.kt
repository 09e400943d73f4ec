package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * A text field's trailing icon built from its text state (kind 12, the channel search field): a
 * clear button while the text is not empty, which empties it; nothing while it is empty.
 */
class StateComposableLambda(
    private val kind: Int,
    private val text: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            if (text.value.isNotEmpty()) {
                IconButton(onClick = { text.value = "" }) {
                    Icon(Icons.Default.Close, contentDescription = "Очистить")
                }
            }
        }
    }
}
