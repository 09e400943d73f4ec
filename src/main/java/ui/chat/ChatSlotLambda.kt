/*
 * Works as a slot lambda with two modes picked by kind: kind 0 takes state as a
 * MutableState<String> and arg as the inner text field, showing a grey placeholder while the text
 * is empty; any other kind takes state as a ComposableLambda and runs it in the RowScope passed as
 * arg.
 */
package ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.compose.emit
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Вариант 0: серая подсказка поверх пустого поля вопроса; иначе — содержимое пилюли в строке.
class ChatSlotLambda(val state: Any?, val kind: Int) : (Any, Composer, Int) -> Unit {
    /** As the composable lambda that the top bar's action pill remembers (TopBarNeonLambda). */
    override fun invoke(arg: Any, composer: Composer, changed: Int) = composer.emit { Content(arg) }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content(arg: Any) {
        // The casts below rely on the kind and state pairing; a mismatch throws ClassCastException
        // during composition.
        when (kind) {
            0 -> {
                val content = arg as @Composable () -> Unit
                val value = (state as MutableState<String>).value
                if (value.isEmpty()) {
                    Text(
                        "Вопрос к этому сообщению…",
                        color = Color.Gray,
                        fontSize = 14.sp,
                    )
                }
                // The inner field is always drawn, after the optional placeholder.
                content()
            }
            else -> {
                // The lambda is invoked directly with the current composer and a changed value of
                // 1.
                val scope = arg as RowScope
                (state as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, androidx.compose.runtime.currentComposer, 1)
            }
        }
    }
}
