package callbacks

import android.content.Context
import android.widget.Toast

/**
 * Result callback of a file export: tells the user through a toast on [context] whether the file was written.
 * [kind] tells the exports apart; every export so far reports the same way.
 */
class ContextCallback(private val context: Context, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        val text = if (ok) "Файл сохранён" else "Не удалось сохранить файл"
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
