/*
 * ReceivedFileOpener opens a file and shows only a non-null message. DismissedMessagesUpdater
 * keeps dismissed ids as a comma-joined list in private preferences and mirrors them into a set
 * state.
 */
package app.call.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

private class ReceivedFileOpener(
    private val context: Context,
    private val toast: MutableState<String?>
) : (File) -> Unit {
    override fun invoke(file: File) {
        val message = openReceivedFile(context, file)
        if (message != null) {
            toast.value = message
        }
    }
}

class DismissedMessagesUpdater(
    private val context: Context,
    private val deletedKeys: MutableState<Set<String>>
) : (String) -> Unit {
    override fun invoke(id: String) {
        val prefs = context.getSharedPreferences("garrotec_bot_ui", Context.MODE_PRIVATE)
        // Removing before appending moves a repeated id to the end, so takeLast drops the oldest
        // ids. For example, "a,b,c" with "b" becomes [a, c, b], and an empty stored value yields
        // [].
        val items = prefs.getString("dismissed", "").orEmpty()
            .split(',')
            .filter { it.isNotBlank() }
            .minus(id)
            .plus(id)
            .takeLast(500)
        prefs.edit().putString("dismissed", items.joinToString(",")).apply()
        deletedKeys.value = items.toSet()
    }
}
