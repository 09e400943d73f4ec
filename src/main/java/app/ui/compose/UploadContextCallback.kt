package app.ui.compose

import android.content.Context
import android.widget.Toast

/**
 * The onDone of an upload started outside the documents screen (UploadUriLambda passes kind 1):
 * the view model already reports failures in its toast, so kind 1 tells the user, with a system
 * toast in [context], that the document arrived. Guess: the text and that only success is shown.
 */
class UploadContextCallback(private val context: Context, private val kind: Int) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, docId: String) {
        if (kind == 1 && ok) {
            Toast.makeText(context, "Документ загружен в «Документы»", Toast.LENGTH_SHORT).show()
        }
    }
}
