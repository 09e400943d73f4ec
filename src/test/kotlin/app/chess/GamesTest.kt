package app.chess

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.chess.ui.CheckersMove
import app.chess.ui.Piece
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Job 33: chess and checkers with a friend, the server judging moves and the board offering the legal ones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GamesTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    private fun board(vararg pieces: Pair<Int, Char>) = CharArray(64) { '.' }.also { b -> pieces.forEach { b[it.first] = it.second } }.concatToString()

    private fun checkers(board: String, mustContinue: Any = JSONObject.NULL) = JSONObject().put("success", true).put("game",
        JSONObject().put("id", "g1").put("my_color", "red").put("board", board).put("must_continue_pos", mustContinue))

    @Test
    fun aCaptureIsCompulsoryAndAChainGoesOnFromTheCapturingPiece() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        LocalServer.replies["/api/games/checkers/state"] = { checkers(board(42 to 'r', 35 to 'b', 46 to 'r')) }
        vm.loadCheckersGame()
        awaitMain { vm.checkersGame != null }
        assertEquals(listOf(CheckersMove(42, 28)), vm.checkersLegalMoves())

        LocalServer.replies["/api/games/checkers/move"] = { checkers(board(28 to 'r', 19 to 'b', 46 to 'r', 12 to 'b'), 28) }
        vm.playCheckersMove(CheckersMove(42, 28))
        awaitMain { vm.checkersGame?.mustContinuePos == 28 }
        assertEquals(42 to 28, LocalServer.lastBody("/api/games/checkers/move")!!.run { getInt("from") to getInt("to") })
        assertEquals(listOf(CheckersMove(28, 10)), vm.checkersLegalMoves())
    }

    @Test
    fun chessBoardOffersTheServersLegalMovesAndShowsARefusedMove() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        LocalServer.replies["/api/games/chess/state"] = {
            JSONObject().put("success", true).put("game", JSONObject().put("id", "c1").put("my_color", "white")
                .put("fen", "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")
                .put("legal_moves", JSONArray(listOf("e2e4", "e2e3", "g1f3", "x"))))
        }
        vm.loadChessGame()
        awaitMain { vm.chessGame != null }
        val game = vm.chessGame!!
        assertEquals(setOf(20, 28), game.legalTargets(12))
        assertEquals(listOf(21 to Piece.Type.KNIGHT), game.movesFrom(6))
        assertEquals(emptySet<Int>(), game.legalTargets(52))

        LocalServer.replies["/api/games/chess/move"] = { JSONObject().put("success", false).put("error", "illegal_move") }
        vm.makeChessMove(12, 36)
        awaitMain { vm.chessError.isNotEmpty() }
        assertEquals("illegal_move", vm.chessError)
        assertEquals(12 to 36, LocalServer.lastBody("/api/games/chess/move")!!.run { getInt("from") to getInt("to") })
    }
}
