/*
 * Uses the key/value pair in one of three ways chosen by kind: an accessibility description,
 * marking a file done in a UiState copy, or filling a Bundle.
 */
package app.ui.compose

import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.link.UiState

class PayloadLambda(val kind: Int, val key: String, val value: String) :
    (Any?) -> Any {
    override fun invoke(p: Any?): Any = when (kind) {
        0 -> Unit.also { (p as SemanticsPropertyReceiver).contentDescription = key + ": " + value }
        // Only the file whose id equals value, inside the folder whose id equals key, gets done =
        // true; every other folder and file is kept as is.
        1 -> (p as UiState).copy(folders = p.folders.map { f ->
            if (f.id != key) f else f.withFiles(f.files.map { fi ->
                if (fi.id == value) fi.copy(done = true) else fi
            })
        })
        else -> Unit.also {
            val b = p as Bundle
            b.putString("key", key); b.putString("value", value)
        }
    }
}
