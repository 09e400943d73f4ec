/*
 * Draws the picture inside one promotion button: the drawable pieceResId at 46 dp square, with an
 * accessibility description taken from ChessPieceIcons for pieceLetter. ChessPieceButtonRowContent
 * supplies it as each TextButton's RowScope content, with the resource id and letter it has
 * already resolved.
 */
package app.chess.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.util.ChessPieceIcons
import app.ui.compose.emit

class ChessPieceIconContent(private val pieceResId: Int, private val pieceLetter: Char) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(`$this$TextButton`: RowScope, composer: Composer, changed: Int) {
        // Draws unless the flags say nothing changed and skipping is allowed; a skipped call keeps
        // the image drawn before.
        if (((changed and 17) != 16 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1626338730,
                    changed,
                    -1,
                    "su.garrotec.ui.games.ChessActive.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChessGameScreen.kt:220)"
                )
            }

            composer.emit {
            Image(
                painter = painterResource(pieceResId),
                contentDescription = ChessPieceIcons.chessPieceName(pieceLetter),
                modifier = Modifier.size(46.dp)
            )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
