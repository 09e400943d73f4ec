/*
 * Draws a document's type badge: its emoji above its short type name, with an optional gradient
 * tile behind them. When a transfer is given, a progress ring is drawn around the tile. The ring
 * is determinate when the transfer reports a progress and spins indefinitely when it does not. The
 * colours come from the DocVisualInfo that is passed in. The tile is a modifier built before
 * layout and applied only to the inner box.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.io.DocTransfer

/**
 * The icon of a document: its emoji over its short type name (PDF, DOC, ...) in the document's
 * accent. With [withBackground] it sits on a rounded tile in the document's two accents; while
 * [transfer] runs, a ring around the tile shows how far it has got.
 */
@Composable
fun DocumentPrettyIcon(
    visual: DocVisualInfo,
    modifier: Modifier = Modifier,
    withBackground: Boolean = false,
    transfer: DocTransfer? = null,
) {
    val shape = RoundedCornerShape(12.dp)
    // With a background, the tile is clipped to the 12dp rounded shape. It is filled with a
    // diagonal gradient from `accent` to `accent2`, both at 0.85 alpha, and edged with a faint
    // white border. Without a background, the plain Modifier leaves only the inner box's size.
    val tile = if (withBackground) {
        Modifier
            .clip(shape)
            .background(
                Brush.linearGradient(listOf(visual.accent.copy(alpha = 0.85f), visual.accent2.copy(alpha = 0.85f))),
            )
            .border(1.dp, Color.White.copy(alpha = 0.18f), shape)
    } else {
        Modifier
    }
    // The outer box is 44dp and the inner tile 40dp, which leaves 2dp on each side. The 44dp ring
    // with its 2dp stroke fits into exactly that margin, so it circles the tile without covering
    // it.
    Box(modifier.size(44.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.size(40.dp).then(tile), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(visual.emoji, fontSize = 18.sp, lineHeight = 20.sp)
                // The short name is white on the coloured tile. With no tile it uses the accent
                // colour, so it still stands out against whatever lies behind it.
                Text(
                    visual.shortName,
                    color = if (withBackground) Color.White else visual.accent,
                    fontSize = 8.sp,
                    lineHeight = 9.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        }
        // The ring is declared after the tile inside the same Box, so it is drawn on top of the
        // tile.
        if (transfer != null) {
            // A null progress falls through to the indeterminate spinner below. Any value is
            // passed to the determinate ring unchanged.
            val progress = transfer.progressOrNull()
            if (progress != null) {
                CircularProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.size(44.dp),
                    color = visual.accent2,
                    strokeWidth = 2.dp,
                    trackColor = Color.White.copy(alpha = 0.12f),
                )
            } else {
                CircularProgressIndicator(Modifier.size(44.dp), color = visual.accent2, strokeWidth = 2.dp)
            }
        }
    }
}
