/*
 * Supplies the row content for a button that switches between a check icon with a done label and a
 * spinner with a processing label, driven by one shared loading flag.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class VideoEditorButtonContent(
    private val loading: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The icon choice and the label both read loading.value during composition, so a change to
        // the flag recomposes them together and they never disagree.
        if (!loading.value) {
            Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(17.dp))
        } else {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        }
        Spacer(Modifier.width(7.dp))
        Text(text = if (loading.value) "Обработка" else "Готово")
    }
}
