package su.garrotec.viewmodel

import app.chess.ui.CheckersGame
import app.chess.ui.ChessGameState
import su.garrotec.viewmodel.loadChessGame as loadChessGameNow

/**
 * Sends the move [from] -> [to] in chess [game] ([promotion] is the promotion letter, "" for none),
 * then reloads the game; a refused move shows the server's error (IntPairTextStep).
 */
fun GarrotecViewModel.applyChessMove(from: Int, to: Int, promotion: String, game: ChessGameState): Any {
    val fk = currentChatId ?: return Unit
    chessLoading = true
    io {
        val r = runCatching { api.moveChess(game.id, from, to, promotion) }.getOrNull()
        if (jsonOk(r)) loadChessGameNow(fk) else main { chessLoading = false; chessError = chessErrorText(r) }
    }
    return Unit
}

/** Puts a chess game state that arrived into the screen; [clearError] also drops the last error (ModelFlagStep). */
fun GarrotecViewModel.updateChessGame(clearError: Boolean, game: ChessGameState): Any {
    chessLoading = false
    chessGame = game
    if (clearError) chessError = ""
    return Unit
}

/** Puts a checkers game that arrived into the screen; [clearError] also drops the last error (ModelFlagStep). */
fun GarrotecViewModel.updateCheckersGame(clearError: Boolean, game: CheckersGame): Any {
    checkersLoading = false
    checkersGame = game
    if (clearError) checkersError = ""
    return Unit
}
