/*
 * Draws the people taking part in shared boards and documents. Both block functions put the
 * caller's content in a column and pass the board's or document's peers list to livePeers, which
 * draws the chips under it. livePeers accepts a list of any element type. Peer elements get a full
 * chip with name, role, typing and muted markers, while any other element is shown by its toString
 * text. Only the current user's chip is violet; all others are cyan.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import lios.Peer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

/**
 * The participants of a live block, one chip each: a board's [Peer]s (name, «вы» for oneself, the
 * role, «печатает…» while typing, a crossed microphone when muted) or a document's peer names.
 * Nothing is drawn for an empty list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun livePeers(peers: List<*>) = currentComposer.restartable(1866532071, RecomposeDelegate(peers, 0, 0) as (Composer, Int) -> Unit) {
    // Returning early adds no FlowRow, so an empty list leaves no extra row or spacing in the
    // block.
    if (peers.isEmpty()) return@restartable
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        peers.forEach { peer ->
            val me = peer is Peer && peer.me
            val shape = RoundedCornerShape(12.dp)
            // Clipping before the background keeps the tint inside the rounded corners, and the
            // border is drawn with the same shape and colour at a higher alpha.
            Row(
                Modifier
                    .clip(shape)
                    .background((if (me) accentViolet else accentCyan).copy(alpha = 0.16f))
                    .border(1.dp, (if (me) accentViolet else accentCyan).copy(alpha = 0.4f), shape)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (peer is Peer) {
                    // Your own chip gets " (вы)" after the name, so a peer named X is shown as "X
                    // (вы)".
                    Text(
                        if (peer.me) peer.name + " (вы)" else peer.name,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    // A role that is empty or only whitespace is skipped along with its spacer, so
                    // it leaves no gap.
                    if (peer.role.isNotBlank()) {
                        Spacer(Modifier.width(6.dp))
                        Text(peer.role, color = Palette.textSecondary, fontSize = 11.sp, maxLines = 1)
                    }
                    // Each optional marker brings its own 6dp spacer. This spaces the markers
                    // evenly and keeps the chip tight when none of them apply.
                    if (peer.typing) {
                        Spacer(Modifier.width(6.dp))
                        Text("печатает…", color = accentBlue, fontSize = 11.sp, maxLines = 1)
                    }
                    if (peer.muted) {
                        Spacer(Modifier.width(6.dp))
                        // The icon alone shows the muted state only to sighted users, so the
                        // content description gives it to screen readers.
                        Icon(Icons.Default.MicOff, contentDescription = "Микрофон выключен", tint = Palette.textSecondary, modifier = Modifier.size(14.dp))
                    }
                } else {
                    // Elements that are not Peer have no role, typing or muted fields, so only
                    // their toString text is shown, in the same chip style.
                    Text(peer.toString(), color = Color.White, fontSize = 12.sp, maxLines = 1)
                }
            }
        }
    }
}

/** A shared whiteboard block: its [content] over the people on the board ([livePeers]). */
@Composable
fun liveBoardBlock(board: lios.Board, content: @Composable ColumnScope.() -> Unit) = currentComposer.restartable(-2039441405, pelvivel.ComposableDispatcher(board, content, 0, 24) as (Composer, Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The content comes first and the participants sit 6dp below it.
        content()
        livePeers(board.peers)
    }
}

/** A shared document block: its [content] (the field) over the people editing it ([livePeers]). */
@Composable
fun liveDocBlock(doc: lios.Doc, content: @Composable ColumnScope.() -> Unit) = currentComposer.restartable(-2039441404, pelvivel.ComposableDispatcher(doc, content, 0, 25) as (Composer, Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // This works the same way as the board block but takes the peer list from the document.
        content()
        livePeers(doc.peers)
    }
}
