/*
 * Draws the Sort icon at 22 dp, tinted white, inside a Box. The content description is null, so
 * accessibility services treat the icon as decorative.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Иконка Sort (Box). */
@Composable
fun BoxScope.SortIconContent() {
    Icon(Icons.Default.Sort, null, modifier = Modifier.size(22.dp), tint = Color.White)
}
