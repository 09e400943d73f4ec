/*
 * Fills a button row with a 14 dp block icon, a 4 dp gap and an 11 sp caption.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Its RowScope receiver fits a Material button's content slot, and because the icon has no
 * description, the caption is the only spoken label.
 */
internal val OutlinedButtonContent: @Composable RowScope.() -> Unit = {
    val imageVector = Icons.Filled.Block
    val modifier = Modifier
    Icon(imageVector, null, modifier.size(14.dp))
    Spacer(modifier.width(4.dp))
    Text("Отозвать", fontSize = 11.sp)
}
