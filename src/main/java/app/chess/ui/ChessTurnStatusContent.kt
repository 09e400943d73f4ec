/*
 * Shows a chess game's status bar. The left side shows whose turn it is and the half-move number,
 * and the right side shows which colour the player has. All text is derived on each composition
 * from gameState, isMyTurn and the view model's currentChatName, and nothing is stored. When the
 * player's own king is in check on their turn, the status line becomes a check warning in
 * highlightColor; otherwise it is white.
 */
package app.chess.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents.accentLilac
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.emit

class ChessTurnStatusContent(
    private val viewModel: GarrotecViewModel,
    private val isMyTurn: Boolean,
    private val gameState: ChessGameState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the flags report no change and the composer allows it; skipToGroupEnd
        // then keeps the earlier bar.
        if (((changed and 3) != 2 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    386857356,
                    changed,
                    -1,
                    "su.garrotec.ui.games.ChessActive.<anonymous>.<anonymous> (ChessGameScreen.kt:155)"
                )
            }

            composer.emit {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(13.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the column all the width left after the colour label, pushing
                // that label to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    // Branch order matters: the check warning needs both inCheck and isMyTurn, so
                    // a check on the opponent's turn falls through to the last branch, which names
                    // currentChatName as the side to move.
                    val status = when {
                        gameState.inCheck && isMyTurn -> "Шах вашему королю"
                        isMyTurn -> "Ваш ход"
                        else -> "Ход: " + viewModel.currentChatName
                    }
                    Text(
                        text = status,
                        color = if (gameState.inCheck && isMyTurn) highlightColor else Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                    // moveNo is shown one higher, so a moveNo of 0 reads as half-move 1 and a
                    // moveNo of 5 as half-move 6.
                    Text(
                        text = "Полуход №" + (gameState.moveNo + 1),
                        color = accentLilac,
                        fontSize = 11.sp,
                    )
                }
                // Only the exact string "white" gives the white label; any other value reads as
                // black, matching the letter choice in the promotion row.
                Text(
                    text = if (gameState.myColor == "white") "Вы: белые" else "Вы: чёрные",
                    color = accentLilac,
                    fontSize = 12.sp,
                )
            }
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
