/*
 * Builds the row of promotion buttons for a chess game: one text button each for queen, rook,
 * bishop and knight, showing that piece's icon in the player's own colour. The class acts as a
 * composable body that takes a Composer and change flags. It picks the letter case from
 * gameState.myColor, looks up each icon, and gives each button a click handler remembered from the
 * view model, board square and pendingMove. Each button's picture is drawn by
 * ChessPieceIconContent, built from the same resource id and cased letter.
 */
package app.chess.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.util.ChessPieceIcons
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.emit
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * boardRow, boardColumn and pendingMove are not read here; they are passed unchanged into every
 * button's click handler.
 */
class ChessPieceButtonRowContent(
    private val gameState: ChessGameState,
    private val viewModel: GarrotecViewModel,
    private val boardRow: Int,
    private val boardColumn: Int,
    private val pendingMove: MutableState<Pair<Int, Int>?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Runs the body unless the flags report no change and the composer may skip; in that case
        // skipToGroupEnd keeps the previous output.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1582414355,
                    changed,
                    -1,
                    "su.garrotec.ui.games.ChessActive.<anonymous>.<anonymous> (ChessGameScreen.kt:211)"
                )
            }
            // Only the exact string "white" counts as white, and any other value selects the
            // lower-case letters.
            val isWhite = gameState.myColor == "white"
            composer.emit {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Promotion choices; white pieces are looked up by their upper-case letter
                for (pieceLetter in listOf("q", "r", "b", "n")) {
                    var char = pieceLetter[0]
                    if (isWhite) char = char.uppercaseChar()
                    // A piece with no icon resource is skipped, so the row can hold fewer than
                    // four buttons; for example, a white queen looks up 'Q' and a black queen
                    // looks up 'q'.
                    val resId = ChessPieceIcons.chessIconRes(char) ?: continue
                    // Keyed on all five inputs, so the same handler survives recompositions until
                    // one of them changes; the lower-case letter is passed whatever the colour.
                    val onClick = remember(viewModel, boardRow, boardColumn, pieceLetter, pendingMove) {
                        MoveAndClearLambda(viewModel, boardRow, boardColumn, pieceLetter, pendingMove)
                    }
                    TextButton(
                        onClick = onClick,
                        content = rememberComposableLambda(1626338730, true, ChessPieceIconContent(resId, char)) as @Composable RowScope.() -> Unit
                    )
                }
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
