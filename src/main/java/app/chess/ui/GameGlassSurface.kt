/*
 * Wraps game-zone content in a glass card. The caller's RowScope content is handed straight to
 * Row, so its children sit side by side, 12 dp apart, inside 16 dp of padding.
 */
package app.chess.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.lios.accentCyan
import ui.lios.accentViolet
import ui.lios.glassSurface

/**
 * A full-width glass card of the game zone laying its content out in a row, vertically centred.
 */
@Composable
fun GameGlassSurface(content: @Composable RowScope.() -> Unit) {
    // glassSurface comes before padding, so the card's cyan-violet-cyan edge and fill cover the
    // whole padded area while the padding insets only the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassSurface(edge = listOf(accentCyan, accentViolet, accentCyan), shape = RoundedCornerShape(24.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}
