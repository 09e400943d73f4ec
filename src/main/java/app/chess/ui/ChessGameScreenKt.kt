/*
 * Compose screens for one chess game, all driven by GarrotecViewModel. ShowGameContent reads
 * chessGame, chessLoading and chessError and picks a loading, empty, pending, active or finished
 * view. In the active view, taps from drawBoard come back to renderActiveGame. There the
 * remembered selected square and pending promotion move decide whether a tap selects a piece, is
 * ignored, opens the promotion dialog or calls makeChessMove. Squares are board indices, where
 * index / 8 gives the rank, and pieces are chars looked up in boardState, with '.' as the fallback
 * for a missing square.
 */
@file:JvmName("ChessGameScreenKt")

package app.chess.ui

import app.ui.ScreenRecomposer

import app.theme.AppColors
import app.util.ChessPieceIcons
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.LiosGlassButton
import ui.lios.gradientCoral
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

const val defaultIndex = 0

/**
 * Shared palette for the cards, board and turn banner below; highlightColor marks both errors and
 * check on the user's own turn.
 */
val borderColor = Color(0xFF20D7F5)
val boardBorderColor = Color(0xFF9C65FF)
val activeColor = Color(0xFFFFC45C)
val highlightColor = Color(0xFFFF647F)
val lightSquareColor = Color(0xFFB8D8E8)
val boardColor = Color(0xFF18334A)

@Composable
fun ShowGameContent(vm: GarrotecViewModel) = currentComposer.restartable(-1650716035, ScreenRecomposer(vm, 0, 3) as (Composer, Int) -> Unit) {
    // The header card with a fixed title and subtitle is composed first, so it shows above every
    // game state.
    GameInfoCard(
        title = "Шахматы",
        subtitle = "Полные правила · рокировка · взятие на проходе"
    )
    // The error banner appears only when chessError holds non-whitespace text, and it sits between
    // the header and the state view.
    if (vm.chessError.isNotBlank())
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = highlightColor.copy(alpha = 0.13f),
            border = BorderStroke(1.dp, highlightColor.copy(alpha = 0.55f)),
        ) {
            Text(
                text = vm.chessError,
                modifier = Modifier.padding(10.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White.copy(alpha = 0.90f),
            )
        }
    val game = vm.chessGame
    // Branch order matters: the spinner shows only when no game exists yet, so a reload with a
    // game present keeps the game on screen. Any status other than pending or active, including an
    // unexpected value, falls through to the finished view.
    when {
        game == null && vm.chessLoading -> {
            ChessLoading()
        }
        game == null -> ChessEmpty(vm)
        game.status == "pending" -> ChessPending(vm, game)
        game.status == "active" -> renderActiveGame(vm, game)
        else -> ChessFinished(vm, game)
    }
}

@Composable
fun ChessEmpty(viewModel: GarrotecViewModel) = currentComposer.restartable(1376312254, ScreenRecomposer(viewModel, 0, 4) as (Composer, Int) -> Unit) {
    // The empty state offers one action, an invite button built from the view model.
    ShowInfoCard(
        title = "Новая шахматная партия",
        description = "Пригласите собеседника. Позиция и каждый ход проверяются на сервере.",
        showAction = true,
        action = rememberComposableLambda(1180426124, true, InviteButtonLambda(viewModel)) as @Composable () -> Unit,
    )
}

@Composable
@JvmName("showLoading")
fun ChessLoading() {
    // The fixed 220dp height keeps the area from collapsing while the spinner is the only content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            color = borderColor,
            strokeWidth = 2.dp,
        )
    }
}

@Composable
@JvmName("showCard")
fun ChessCard(content: @Composable () -> Unit) {
    // Adds nothing of its own; it only places the given content inside GameGlassCard.
    GameGlassCard { content() }
}

@Composable
@JvmName("chessWaitingCard")
internal fun ChessPending(viewModel: GarrotecViewModel, game: ChessGameState) = currentComposer.restartable(-84718601, ChessScreenLambda(viewModel, game, 0, 1) as (Composer, Int) -> Unit) {
    // Being the challenger is decided by comparing public keys, and ChessPendingCard receives the
    // negation, so it gets true when this user did not create the challenge.
    val iAmChallenger = game.challengerPk == viewModel.publicKey
    GameCardShell { ChessPendingCard(viewModel, !iAmChallenger) }
}

@Composable
@JvmName("activeGameCard")
internal fun renderActiveGame(viewModel: GarrotecViewModel, game: ChessGameState) = currentComposer.restartable(1156279838, ChessScreenLambda(viewModel, game, 0, 2) as (Composer, Int) -> Unit) {
    // Both pieces of state are keyed on game id and move number, so a new move or another game
    // drops any half-made selection or open promotion choice.
    // Both pieces of state are keyed on game id and move number, so a new move or another game
    // drops any half-made selection or open promotion choice.
    val selected = remember(game.gameId, game.moveNo) { mutableStateOf<Int?>(null) }
    val pendingMove = remember(game.gameId, game.moveNo) { mutableStateOf<Pair<Int, Int>?>(null) }
    // myTurn needs both an active status and turnPk equal to this user's key; it gates board taps
    // and chooses the banner colours.
    val myTurn = game.status == "active" && game.turnPk == viewModel.publicKey
    // Any myColor other than "black", including a blank or unknown value, is treated as white.
    val mine = if (game.myColor == "black") Piece.Color.BLACK else Piece.Color.WHITE
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Background: highlight when in check on my turn, green on my turn, activeColor otherwise.
        // The border turns to highlight only in the check case.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = (if (game.inCheck && myTurn) highlightColor else if (myTurn) Color(0xFF58F3B1) else activeColor).copy(alpha = 0.1f),
            border = BorderStroke(1.dp, (if (game.inCheck && myTurn) highlightColor else borderColor).copy(alpha = 0.42f)),
            content = rememberComposableLambda(386857356, true, ChessTurnStatusContent(viewModel, myTurn, game)) as @Composable () -> Unit,
        )
        // Taps are passed on only on this user's turn and while no request is loading, so a second
        // move cannot be sent while one is in flight.
        drawBoard(game, selected.value, myTurn && !viewModel.chessLoading) { square ->
            val src = selected.value
            // An out-of-range index reads as '.', so it is not taken as an own piece. Example:
            // with a pawn selected, a tap on 60 gives 60 / 8 = 7, which opens the promotion
            // choice; lowercasing makes this apply to pawns of both colours.
            val piece = game.boardState.value.getOrElse(square) { '.' }
            when {
                // A tap on an own piece selects it (again: deselects it).
                game.colorOf(piece) == mine -> selected.value = if (src == square) null else square
                // Only the targets the rules allow from the selected piece make a move; any other
                // tap is refused and keeps the selection.
                src == null || square !in game.legalTargets(src) -> Unit
                // A pawn reaching the last rank waits for the promotion choice.
                game.boardState.value[src].lowercaseChar() == 'p' && (square / 8 == 7 || square / 8 == 0) -> pendingMove.value = src to square
                else -> {
                    // Only an ordinary move clears the selection here; the move number changing
                    // later also resets both remembered states.
                    viewModel.makeChessMove(src, square)
                    selected.value = null
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // A blank SAN for the last move shows the start-of-game text instead.
            Text(
                text = game.lastMove.san.takeIf { it.isNotBlank() }?.let { "Последний ход: $it" } ?: "Партия началась",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = AppColors.ThemeAccents.accentLilac,
                fontSize = 12.sp,
            )
            // Resign stays disabled while loading, and its click action is remembered per view
            // model.
            LiosGlassButton(text = "Сдаться", onClick = remember(viewModel) { ViewModelActionReference(viewModel, 3) } as () -> Unit, enabled = !viewModel.chessLoading, icon = Icons.Default.Flag, tint = gradientCoral, height = 46.dp)
        }
    }
    // The dialog is composed only while a promotion move waits. The from and to squares, the game,
    // the view model and the pendingMove state go to the piece-choice content.
    val move = pendingMove.value ?: return@restartable
    // Dismissing or cancelling closes the dialog without sending a move.
    AlertDialog(
        onDismissRequest = { pendingMove.value = null },
        confirmButton = ChessComposableSingletons.lambda1 as @Composable () -> Unit,
        dismissButton = rememberComposableLambda(834579152, true, app.ui.ComposeLambda(2, pendingMove as androidx.compose.runtime.MutableState<Any?>)) as @Composable () -> Unit,
        title = ChessComposableSingletons.lambda3 as @Composable () -> Unit,
        text = rememberComposableLambda(1582414355, true, ChessPieceButtonRowContent(game, viewModel, move.first, move.second, pendingMove)) as @Composable () -> Unit,
    )
}

@Composable
fun drawBoard(
    game: ChessGameState,
    indexSelected: Int?,
    interactive: Boolean,
    onIndexSelected: (Int) -> Unit,
) = currentComposer.restartable(1204813470, pelvivel.ComposeActionLambda(game, indexSelected, interactive, onIndexSelected, 0, 4) as (Composer, Int) -> Unit) {
    // Legal-target marks appear only while a square is selected.
    val legalTargets = indexSelected?.let(game::legalTargets).orEmpty()
    // The frame is recomputed when the game, move number, board or last-move squares change, and
    // it is passed to the board content along with the legal targets.
    val boardFrame = rememberBoardMoveFrame(game.gameId, game.moveNo, game.boardState.value, game.lastMove.from, game.lastMove.to)
    // Full width with an aspect ratio of 1 keeps the board square whatever the screen width.
    Surface(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        shape = RoundedCornerShape(18.dp),
        color = boardColor,
        border = BorderStroke(2.dp, boardBorderColor.copy(alpha = 0.72f)),
        shadowElevation = 10.dp,
        content = rememberComposableLambda(1544664019, true, ChessBoardLambda(boardFrame, game, indexSelected, legalTargets, interactive, onIndexSelected)) as @Composable () -> Unit,
    )
}

@Composable
@JvmName("chessRematchSection")
internal fun ChessFinished(viewModel: GarrotecViewModel, game: ChessGameState) = currentComposer.restartable(-1907434517, ChessScreenLambda(viewModel, game, 0, 0) as (Composer, Int) -> Unit) {
    // won is true only when winnerPk equals this user's public key, so any other outcome takes the
    // not-won path.
    val won = game.winnerPk == viewModel.publicKey
    GameCardShell { ChessFinishedContent(viewModel, won, game) }
}

@Composable
@JvmName("showPiece")
internal fun ShowPiece(char: Char) = currentComposer.restartable(-1523791530, CharComposableLambda(char, 0, 0) as (Composer, Int) -> Unit) {
    // A char for which chessIconRes returns null draws nothing, because the early return skips the
    // Image.
    val drawableRes = ChessPieceIcons.chessIconRes(char) ?: return@restartable
    Image(
        painter = painterResource(id = drawableRes),
        contentDescription = ChessPieceIcons.chessPieceName(char),
        modifier = Modifier.fillMaxSize(),
    )
}
