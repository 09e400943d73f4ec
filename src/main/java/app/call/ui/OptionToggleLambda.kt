/*
 * Sets a selection state on click: mode 0 toggles a single string between the option's id and "",
 * any other mode stores the option itself.
 */
package app.call.ui

import androidx.compose.runtime.MutableState
import app.device.trust.MessageModel

/** Обработчик выбора: режим 0 переключает ключ варианта, иначе сохраняет сам вариант. */
@Suppress("UNCHECKED_CAST")
class OptionToggleLambda(
    val option: MessageModel,
    val selected: MutableState<*>,
    val multi: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (multi) {
        0 -> {
            val state = selected as MutableState<Any?>
            val key = option.id()
            // Example: state "a" with key "a" becomes ""; state "" or another id becomes "a".
            state.value = if ((state.value as String?) == key) "" else key
            Unit
        }
        else -> {
            (selected as MutableState<Any?>).value = option
            Unit
        }
    }
}
