/*
 * Box content that draws the horizontal three-dot icon at 24 dp, tinted white.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * contentDescription is null, so accessibility services get no label from this icon, and the
 * enclosing element must supply one.
 */
internal val MoreHorizIcon: @Composable BoxScope.() -> Unit = {
    Icon(
        Icons.Default.MoreHoriz,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}
