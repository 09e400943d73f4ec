/*
 * Drives the bots screen, the Lios apps page, the chess and checkers games and the mini-app
 * dialogs against a signed-in view model. LocalServer answers that model's requests with canned
 * JSON chosen by path. Each test installs the answers it needs, then waits with awaitMain or
 * awaitText for the view model or the screen to catch up. It then acts through the compose rule
 * and checks either the drawn texts or the last request body recorded for a path. Several tests
 * call view-model methods directly instead of tapping through the UI.
 */
package app.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import app.chess.ui.CheckersMove
import app.chess.ui.Piece
import app.chess.ui.ShowGameContent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInModel.awaitText
import ui.lios.LiosAppsScreen
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs of bots, Lios apps and games, on their screens with the real view model. */
@RunWith(RobolectricTestRunner::class)
class BotsAppsGamesScreensTest : SignedInScreenTest() {
    @Test
    fun botsScreenListsMyBotsAndAsksBeforeDeletingOne() {
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода")))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { BotsScreen(vm) {} }
        awaitMain { vm.bots.isNotEmpty() }
        // Scrolling to «Удалить» brings the card's buttons on screen; the username is drawn with
        // an "@" prefix.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Удалить"))
        compose.onNodeWithText("@weather_bot").assertExists()
        compose.onNodeWithText("Удалить").performClick()
        awaitText(compose, "Бот @weather_bot и его токен будут удалены на сервере.")
        // The dialog's confirm button (DialogActionLambda mode 2) deletes the bot.
        LocalServer.replies["/api/bot/delete"] = { JSONObject().put("success", true) }
        // While the dialog shows, two nodes read «Удалить»: the card's own and the dialog's
        // confirm button, which is the last one.
        compose.onAllNodesWithText("Удалить").onLast().performClick()
        // The delete request must carry the bot's id from the list answer, "b1".
        awaitMain { LocalServer.lastBody("/api/bot/delete")?.getString("bot_pk") == "b1" }
    }

    @Test
    fun aBotsTokenIsReissuedFromItsCardAndTheNewOneShown() {
        LocalServer.replies["/api/bot/list"] = {
            JSONObject().put("success", true).put("bots", JSONArray().put(JSONObject().put("bot_pk", "b1").put("username", "weather_bot").put("name", "Погода")))
        }
        // The token in this answer, "tok-new-1", is what the card must show after the reissue.
        LocalServer.replies["/api/bot/token/rotate"] = { JSONObject().put("success", true).put("token", "tok-new-1") }
        // The finally block removes both answers even when an assertion fails, because the answer
        // map is shared with later tests.
        try {
            val vm = SignedInModel.signedIn(store)
            compose.setContent { BotsScreen(vm) {} }
            awaitMain { vm.bots.isNotEmpty() }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Новый токен"))
            compose.onNodeWithText("Новый токен").performClick()
            // The rotation dialog (BotTokenRotateDialog): its confirm button reissues.
            awaitText(compose, "Перевыпустить")
            compose.onNodeWithText("Перевыпустить").performClick()
            awaitText(compose, "Сохраните новый токен")
            // The rotate request names the bot by its bot_pk.
            assertEquals("b1", LocalServer.lastBody("/api/bot/token/rotate")?.getString("bot_pk"))
            // The new token shows once, in its selectable box (TokenTextLambda).
            compose.onNodeWithText("tok-new-1", useUnmergedTree = true).assertExists()
        } finally {
            LocalServer.replies.remove("/api/bot/token/rotate"); LocalServer.replies.remove("/api/bot/list")
        }
    }

    @Test
    fun appsPageShowsTheLiosGridAndItsSecurityButton() {
        // The page needs no view model; its single callback is given as an empty lambda.
        compose.setContent { LiosAppsScreen({}) }
        awaitText(compose, "Приложения")
        compose.onNodeWithText("+").assertExists()
        // The shield opens the security center; its journal card opens the audit log.
        compose.onNodeWithContentDescription("Центр безопасности").performClick()
        awaitText(compose, "Garrotec Isolation OS 3.0")
        compose.onNodeWithText("Журнал безопасности").performClick()
        awaitText(compose, "Без содержимого: только что, кто, когда и почему")
    }

    @Test
    fun theSecurityCentersVaultOpens() {
        compose.setContent { LiosAppsScreen({}) }
        compose.onNodeWithContentDescription("Центр безопасности").performClick()
        // The vault entry is awaited as text first, because the security center opens only after
        // the shield tap.
        awaitText(compose, "Garrotec Vault")
        compose.onNodeWithText("Garrotec Vault").performClick()
        // The vault's own screen (VaultScreenContent) opens over the security center while its scan runs.
        awaitText(compose, "Зашифрованное локальное хранилище")
    }

    @Test
    fun aChessMoveOnTheBoardGoesOutOnlyWhenTheRulesAllowIt() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // This answer gives the starting position with the signed-in user to move (turn_pk is
        // vm.publicKey). The server's only legal moves are e2e4 and e2e3.
        LocalServer.replies["/api/games/chess/state"] = {
            JSONObject().put("success", true).put("game", JSONObject().put("id", "c1").put("my_color", "white").put("status", "active")
                .put("turn_pk", vm.publicKey).put("fen", "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")
                .put("legal_moves", JSONArray(listOf("e2e4", "e2e3"))))
        }
        // The game is loaded through the view model before the board is composed, so the board
        // starts from the server's state.
        vm.loadChessGame()
        awaitMain { vm.chessGame != null }
        LocalServer.replies["/api/games/chess/move"] = { JSONObject().put("success", true) }
        compose.setContent { ShowGameContent(vm) }
        compose.waitForIdle()
        // The white pawns come first on the board, a2 to h2; the fifth is e2 (square 12).
        val e2 = compose.onAllNodesWithContentDescription("пешка", substring = true)[4]
        // The pawn's bounds give the square's centre, and its height serves as one row.
        // tapRowsAway clicks straight below that centre by the given number of rows, so on this
        // board 2 rows from e2 is e4 and 3 rows is e5.
        val bounds = e2.fetchSemanticsNode().boundsInRoot
        val step = bounds.height
        fun tapRowsAway(rows: Int) = compose.onRoot().performTouchInput { click(Offset(bounds.center.x, bounds.center.y + rows * step)) }
        // The last recorded move body is kept so that an identity check can later tell whether any
        // new move request went out.
        val before = LocalServer.lastBody("/api/games/chess/move")
        e2.performClick()
        tapRowsAway(3) // e5: not a legal target, refused
        compose.waitForIdle()
        // assertSame passes only if no new body was recorded, which means the refused target sent
        // nothing.
        assertSame(before, LocalServer.lastBody("/api/games/chess/move"))
        tapRowsAway(2) // e4
        awaitMain { LocalServer.lastBody("/api/games/chess/move") !== before }
        // Squares count from a1 as 0, eight to a rank. So e2 is 4 + 8 = 12 and e4 is 4 + 24 = 28.
        assertEquals(12 to 28, LocalServer.lastBody("/api/games/chess/move")!!.run { getInt("from") to getInt("to") })
    }

    /**
     * Builds a 64-character board with '.' on every square except the given index-to-piece pairs;
     * for example, board(42 to 'r') puts 'r' at index 42 only.
     */
    private fun board(vararg pieces: Pair<Int, Char>) = CharArray(64) { '.' }.also { b -> pieces.forEach { b[it.first] = it.second } }.concatToString()

    /**
     * Wraps a board into a successful state answer for game g1, in which the user plays red.
     * must_continue_pos stays JSON null unless a position is passed.
     */
    private fun checkers(board: String, mustContinue: Any = JSONObject.NULL) = JSONObject().put("success", true).put("game",
        JSONObject().put("id", "g1").put("my_color", "red").put("board", board).put("must_continue_pos", mustContinue))

    @Test
    fun aCaptureIsCompulsoryAndAChainGoesOnFromTheCapturingPiece() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // Red on 42 can jump the black piece on 35 and land on 28, two diagonal steps of 7.
        // Because that capture exists, the red piece on 46 gets no plain move in the legal list.
        LocalServer.replies["/api/games/checkers/state"] = { checkers(board(42 to 'r', 35 to 'b', 46 to 'r')) }
        vm.loadCheckersGame()
        awaitMain { vm.checkersGame != null }
        assertEquals(listOf(CheckersMove(42, 28)), vm.checkersLegalMoves())

        // After the jump, the server keeps red on 28, puts black on 19 and sets must_continue_pos
        // to 28. So only 28 over 19 to 10 may follow, and the piece on 46 still may not move.
        LocalServer.replies["/api/games/checkers/move"] = { checkers(board(28 to 'r', 19 to 'b', 46 to 'r', 12 to 'b'), 28) }
        vm.playCheckersMove(CheckersMove(42, 28))
        // Waits until the move answer has been applied to vm.checkersGame.
        awaitMain { vm.checkersGame?.mustContinuePos == 28 }
        assertEquals(42 to 28, LocalServer.lastBody("/api/games/checkers/move")!!.run { getInt("from") to getInt("to") })
        assertEquals(listOf(CheckersMove(28, 10)), vm.checkersLegalMoves())
    }

    @Test
    fun chessBoardOffersTheServersLegalMovesAndShowsARefusedMove() {
        // The legal moves include the malformed entry "x". The game must still load, and that
        // entry adds no targets, as the assertions below check.
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        LocalServer.replies["/api/games/chess/state"] = {
            JSONObject().put("success", true).put("game", JSONObject().put("id", "c1").put("my_color", "white")
                .put("fen", "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1")
                .put("legal_moves", JSONArray(listOf("e2e4", "e2e3", "g1f3", "x"))))
        }
        vm.loadChessGame()
        awaitMain { vm.chessGame != null }
        // legalTargets(12) comes from e2e3 and e2e4, giving 20 and 28. movesFrom(6) lists g1f3 as
        // square 21 with the knight. Square 52 (e7) has no listed move, so its set is empty.
        val game = vm.chessGame!!
        assertEquals(setOf(20, 28), game.legalTargets(12))
        assertEquals(listOf(21 to Piece.Type.KNIGHT), game.movesFrom(6))
        assertEquals(emptySet<Int>(), game.legalTargets(52))

        // The server refuses the move, and its error string must land unchanged in vm.chessError.
        LocalServer.replies["/api/games/chess/move"] = { JSONObject().put("success", false).put("error", "illegal_move") }
        // 12 to 36 (e2 to e5) is not in the legal list, yet makeChessMove still sends it, as the
        // recorded body shows. The refusal comes from the server's answer.
        vm.makeChessMove(12, 36)
        awaitMain { vm.chessError.isNotEmpty() }
        assertEquals("illegal_move", vm.chessError)
        assertEquals(12 to 36, LocalServer.lastBody("/api/games/chess/move")!!.run { getInt("from") to getInt("to") })
    }

    @Test
    fun aMiniAppRowsRequestsPillOpensItsSubmissions() {
        // One app, at stage "public", gives the list a row. The submissions answer is empty.
        LocalServer.replies["/api/miniapp/mine"] = {
            JSONObject().put("success", true).put("apps", JSONArray().put(JSONObject().put("app_id", "a1").put("title", "Запись").put("stage", "public")))
        }
        LocalServer.replies["/api/miniapp/submissions"] = { JSONObject().put("success", true).put("submissions", JSONArray()) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppsShowcaseDialog(vm) {} }
        awaitMain { vm.myMiniApps.isNotEmpty() }
        // The row's pills are MiniAppRowActions.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText("Заявки"))
        compose.onNodeWithText("Заявки").performClick()
        // The pill asks for that app's submissions by app_id, and the empty answer shows as
        // «Заявок пока нет».
        awaitMain { LocalServer.lastBody("/api/miniapp/submissions")?.getString("app_id") == "a1" }
        awaitText(compose, "Заявок пока нет")
    }

    @Test
    fun theShowcasesCreateCardOpensTheNewAppStepsAndAPickedTemplateFillsThem() {
        // With no apps of the user's own, the list offers the create card.
        LocalServer.replies["/api/miniapp/mine"] = { JSONObject().put("success", true).put("apps", JSONArray()) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppsShowcaseDialog(vm) {} }
        // The list is ActionHandler mode 3; the dialog its MiniAppCreateDialogContent.
        awaitText(compose, "Создать мини-приложение")
        compose.onNodeWithText("Создать мини-приложение").performClick()
        awaitText(compose, "Что будет делать приложение")
        // A description text already shows before any pick. Choosing «Запись» fills the steps with
        // that template's text, which the next wait checks.
        compose.onNodeWithText("Оставьте заявку — мы свяжемся с вами.").assertExists()
        compose.onNodeWithText("Запись").performScrollTo().performClick()
        awaitText(compose, "Выберите удобное время — мы подтвердим запись.")
    }

    @Test
    fun aToolGrantedToABotProgramIsListedAndTakenBack() {
        val vm = SignedInModel.signedIn(store)
        // A bot web-app session is set directly, so the tool request below is made for bot b1 with
        // media "m1".
        vm.botMiniApp = app.miniapp.ui.BotWebAppSession("b1", "Погода", "weather_bot", "", bundleMedia = "m1")
        // askBotTool followed by allowBotTool grants clipboard access. The dialog lists that grant
        // under the bot's name as «Буфер».
        vm.askBotTool("clipboard", JSONObject()) {}
        vm.allowBotTool()
        // The list is BotPermissionsContent.
        compose.setContent { BotAppPermissionsDialog(vm.botAppGrants(), { vm.revokeBotApp(it.media) }, {}) }
        awaitText(compose, "Погода")
        compose.onNodeWithText("Буфер").assertExists()
        compose.onNodeWithText("Забрать").performClick()
        awaitMain { vm.botAppGrants().isEmpty() }
    }

    @Test
    fun appsPageOpensTheStore() {
        compose.setContent { LiosAppsScreen({}) }
        awaitText(compose, "Магазин")
        compose.onNodeWithText("Магазин").performClick()
        awaitText(compose, "Поиск по названию и функциям")
        compose.onNodeWithText("Без камеры").assertExists()
    }

    @Test
    fun openingABotsWebAppShowsItsWindowHeaderAndSwitchesToFullScreen() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { GarrotecApp(vm) }
        // ViewModelActionLambda(vm, 5) is called with a bot whose description is
        // "GARROTEC_WEBAPP_V1" followed by an address. The window that opens shows the bot's name
        // and the address's host, example.org.
        ViewModelActionLambda(vm, 5)(su.garrotec.viewmodel.GarrotecBot("b1", username = "weather_bot", name = "Погода", token = "", description = "GARROTEC_WEBAPP_V1 https://example.org/app"))
        awaitText(compose, "Погода")
        compose.onNodeWithText("example.org").assertExists()
        // The full-screen toggle changes its content description, and that change is how the
        // switch is checked.
        compose.onNodeWithContentDescription("На весь экран").performClick()
        compose.onNodeWithContentDescription("Выйти из полного экрана").assertExists()
    }
}
