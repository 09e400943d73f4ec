/*
 * Builds the end-of-game card from ChessGameState and the view model: a king image, a headline
 * chosen from the status and winner, a subtitle chosen from the result reason, and a button for a
 * new game. It keeps no state of its own. It reads game.status, game.winnerPk and
 * game.resultReason, plus viewModel.currentChatName for the opponent's name. The only action,
 * starting another game, goes straight to viewModel.createChessGame.
 */
package app.chess.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.R
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.LiosGradientButton

/** Result card content shown once the chess game is over. */
@Composable
fun ColumnScope.ChessFinishedContent(
    viewModel: GarrotecViewModel,
    isWinner: Boolean,
    game: ChessGameState
) {
    // Only a winner sees the red king; draws, losses, and declined or cancelled games show the
    // blue one.
    Image(
        painterResource(if (isWinner) R.drawable.ic_chess_red_king else R.drawable.ic_chess_blue_king),
        null,
        Modifier.size(68.dp)
    )
    // Order decides the headline: declined and cancelled come first, then a draw, then a win, then
    // the other side's win. For example, status "finished" with a blank winnerPk gives the draw
    // text before isWinner is checked. A non-blank winnerPk when the viewer did not win appends
    // viewModel.currentChatName. Any other case falls back to a generic finished text.
    val text = when {
        game.status == "declined" -> "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043e\u0442\u043a\u043b\u043e\u043d\u0435\u043d\u043e"
        game.status == "cancelled" -> "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e"
        game.status == "finished" && game.winnerPk.isBlank() -> "\u041d\u0438\u0447\u044c\u044f"
        isWinner -> "\u0412\u044b \u043f\u043e\u0431\u0435\u0434\u0438\u043b\u0438"
        !game.winnerPk.isBlank() -> "\u041f\u043e\u0431\u0435\u0434\u0438\u043b " + viewModel.currentChatName

        else -> "\u041f\u0430\u0440\u0442\u0438\u044f \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430"
    }
    Text(
        text,
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
    // Maps the result reason code to a subtitle. Any code not listed gives an empty string, so the
    // Text below is still laid out but shows nothing.
    val text2 = when (game.resultReason) {
        "seventyfive_moves" -> "75 \u0445\u043e\u0434\u043e\u0432 \u0431\u0435\u0437 \u0432\u0437\u044f\u0442\u0438\u044f \u0438 \u0445\u043e\u0434\u0430 \u043f\u0435\u0448\u043a\u043e\u0439"
        "fivefold_repetition" -> "\u041f\u044f\u0442\u0438\u043a\u0440\u0430\u0442\u043d\u043e\u0435 \u043f\u043e\u0432\u0442\u043e\u0440\u0435\u043d\u0438\u0435 \u043f\u043e\u0437\u0438\u0446\u0438\u0438"
        "insufficient_material" -> "\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0444\u0438\u0433\u0443\u0440 \u0434\u043b\u044f \u043c\u0430\u0442\u0430"
        "resigned" -> "\u041e\u0434\u0438\u043d \u0438\u0437 \u0438\u0433\u0440\u043e\u043a\u043e\u0432 \u0441\u0434\u0430\u043b\u0441\u044f"
        "checkmate" -> "\u041c\u0430\u0442"
        "stalemate" -> "\u041f\u0430\u0442"
        else -> ""
    }
    Text(
        text2,
        color = AppColors.AccentLilac,
        fontSize = 12.sp
    )
    Spacer(Modifier.height(10.dp))
    // The button receives a reference to createChessGame, so nothing from this finished game is
    // passed along.
    LiosGradientButton(
        "Новая партия",
        viewModel::createChessGame,
        Modifier.fillMaxWidth(0.8f),
        Icons.Default.PersonAdd
    )
}
