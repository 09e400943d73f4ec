/*
 * Holds the row content of a compact share button: a 14 dp share icon, a 4 dp gap and an 11 sp
 * label.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The icon has no content description, so only the label gives the button its meaning.
 */
val ShareButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Share, null, Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Поделиться", fontSize = 11.sp)
}
