/*
 * Shows a short toast saying the cover could not be opened.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast

@Suppress("UNCHECKED_CAST")
class CoverOpenErrorToast(
    private val context: Context,
) {

    fun show() {
        Toast.makeText(context, "Не удалось открыть обложку", Toast.LENGTH_SHORT).show()
    }
}
