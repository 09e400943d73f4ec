/*
 * Fills a finished game's card column with four items in order: a checker icon, a headline about
 * the result, a line with the move count, and a full-width new-game button. The icon code comes
 * from the player's colour and isWhite. The headline is picked by checking the game status first,
 * then isWhite, then whether a winner key is set.
 */
package app.chess.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.camera.usecase.ComposeUtils.concatStrings
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.ChessPieceIcons
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.LiosGradientButton

class FinishedGameCardContent(
    private val viewModel: GarrotecViewModel,
    private val isWhite: Boolean,
    private val state: CheckersGame,
) {

    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // Blue gives 'b'. Any other colour, including an empty one, gives 'r'.
        val fallbackCode = if (this.state.myColor == "blue") 'b' else 'r'
        // isWhite turns the code upper case. For example, blue with isWhite gives 'B', and red
        // without it gives 'r'.
        val rawCode = if (this.isWhite) {
            fallbackCode.uppercaseChar()
        } else fallbackCode
        val pieceRes = ChessPieceIcons.checkerIconRes(rawCode)
        // When no icon resource exists for the code, no image is drawn, but the spacer and texts
        // still follow.
        if (pieceRes != null) {
            // The icon is drawn at full opacity when isWhite and dimmed to 0.55 otherwise.
            Image(
                painter = painterResource(pieceRes),
                contentDescription = ChessPieceIcons.checkerPieceName(rawCode),
                modifier = Modifier.size(62.dp),
                alpha = if (this.isWhite) 1.0f else 0.55f,
            )
        }
        Spacer(Modifier.height(9.dp))
        // The checks run in this order: status "declined", then status "cancelled", then isWhite,
        // then a non-blank winnerPk. So a declined or cancelled game shows its status text
        // whatever isWhite is. The last fallback text is used only when none of these apply.
        Text(
            text = if (this.state.status == "declined") {
                "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043e\u0442\u043a\u043b\u043e\u043d\u0435\u043d\u043e"
            } else {
                if (this.state.status == "cancelled") {
                    "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e"
                } else {
                    if (this.isWhite) {
                        "\u0412\u044b \u043f\u043e\u0431\u0435\u0434\u0438\u043b\u0438"
                    } else {
                        val isNotBlank = this.state.winnerPk.isNotBlank()
                        if (isNotBlank) {
                            // The current chat name from the view model is appended to a fixed
                            // prefix.
                            concatStrings("\u041f\u043e\u0431\u0435\u0434\u0438\u043b ", this.viewModel.getCurrentChatName())
                        } else {
                            "\u041f\u0430\u0440\u0442\u0438\u044f \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430"
                        }
                    }
                }
            },
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // moveNo is appended to the label by string concatenation.
        Text(
            text = "\u0421\u044b\u0433\u0440\u0430\u043d\u043e \u0445\u043e\u0434\u043e\u0432: " + this.state.moveNo,
            color = AppColors.ThemeAccents.accentLilac,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(10.dp))
        // The action object is kept across recompositions and rebuilt only when viewModel changes.
        // It is created with id 1.
        val onSecondAction = remember(this.viewModel) { ViewModelActionReference(this.viewModel, 1) }
        // The button takes 80% of the column width. The remembered action is cast to a plain click
        // handler.
        LiosGradientButton("\u041d\u043e\u0432\u0430\u044f \u043f\u0430\u0440\u0442\u0438\u044f", onSecondAction as () -> Unit, Modifier.fillMaxWidth(0.8f), Icons.Filled.SportsEsports)
    }
}
