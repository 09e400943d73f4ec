package keyboard.ui

import android.content.Context
import android.widget.Toast

/**
 * Switches between the Garrotec keyboard and the system one, saves the choice under "enabled"
 * and tells the user which keyboard is now in use.
 */
fun KeyboardSettings.toggle(context: Context) {
    changeEnabled(!enabled.value)
    Toast.makeText(
        context,
        if (enabled.value) "Клавиатура Garrotec включена" else "Системная клавиатура",
        Toast.LENGTH_SHORT,
    ).show()
}
