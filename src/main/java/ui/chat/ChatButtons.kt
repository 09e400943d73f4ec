package ui.chat

import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.ui.compose.call

/** Chat screen buttons, for the restart lambdas that pass the flags and composer first. */
object ChatButtons {
    /** An action chip (TextActionLambda kind 1): [label], [onClick] on a tap. Guess: its look. */
    @JvmStatic
    fun ActionChip(changed: Int, composer: Composer, label: String, onClick: () -> Unit) =
        composer.call { AssistChip(onClick = onClick, label = { Text(label) }) }
}
