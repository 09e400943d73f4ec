package share

import android.content.Context
import android.widget.Toast

/**
 * Result of sharing a document with a peer: tells the user through a toast on [context] whether
 * access was opened. [kind] tells the share actions apart; all of them report the same way.
 */
class ShareResultCallback(private val context: Context, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        val text = if (ok) "Доступ к документу открыт" else "Не удалось открыть доступ к документу"
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
