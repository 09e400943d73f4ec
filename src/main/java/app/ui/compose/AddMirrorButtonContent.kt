/*
 * Draws the inner content of an add-mirror button inside a Row: a spinner while importingMirror is
 * true, otherwise a plus icon, then a fixed 8dp gap and the label text.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AddMirrorButtonContent(
    importingMirror: MutableState<Boolean>,
) {
    // Reading importingMirror.value here subscribes this composable to the flag, so each change
    // recomposes it and swaps the spinner and the icon.
    if (importingMirror.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
        )
    } else {
        // Both branches use an 18dp box, so the gap and label keep their position when the state
        // flips.
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
    }
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0437\u0435\u0440\u043a\u0430\u043b\u043e",
    )
}
