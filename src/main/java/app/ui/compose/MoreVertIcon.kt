/*
 * Reusable Box content that draws the Material vertical three-dot icon at 22dp in white; its null
 * content description means any spoken label must come from elsewhere.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val MoreVertIcon: @Composable BoxScope.() -> Unit = {
    Icon(Icons.Default.MoreVert, null, Modifier.size(22.dp), Color.White)
}
