@file:JvmName("ChessGameScreenKt")

package app.chess.ui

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

const val defaultIndex = 0

val borderColor = Color(0xFF20D7F5)
val boardBorderColor = Color(0xFF9C65FF)
val activeColor = Color(0xFFFFC45C)
val highlightColor = Color(0xFFFF647F)
val lightSquareColor = Color(0xFFB8D8E8)
val boardColor = Color(0xFF18334A)

@Composable
fun ShowGameContent(vm: GarrotecViewModel) {
    GameInfoCard(
        title = "Шахматы",
        subtitle = "Полные правила · рокировка · взятие на проходе"
    )
    // The error banner sits above every game state, including an empty one.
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
    when {
        // The spinner shows only while there is no game yet. An existing game stays on screen
        // during later loads.
        game == null && vm.chessLoading -> {
            ChessLoading()
        }
        game == null -> ChessEmpty(vm)
        // Any status other than "pending" or "active" is treated as finished.
        game.status == "pending" -> ChessPending(vm, game)
        game.status == "active" -> renderActiveGame(vm, game)
        else -> ChessFinished(vm, game)
    }
}

@Composable
private fun ChessEmpty(viewModel: GarrotecViewModel) {
    ShowInfoCard(
        title = "Новая шахматная партия",
        description = "Пригласите собеседника. Позиция и каждый ход проверяются на сервере.",
        showAction = true,
        action = {
            LiosGlassButton(
                text = ChessConsts.CHESS_INVITE_ACTION,
                onClick = { viewModel.createChessGame() },
                enabled = !viewModel.chessLoading,
                modifier = Modifier.height(46.dp),
                icon = Icons.Default.Flag,
                tint = ChessConsts.CHESS_ACTION_GRADIENT,
            )
        },
    )
}

@Composable
private fun ChessLoading() {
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
    GameGlassCard { content() }
}

@Composable
@JvmName("chessWaitingCard")
internal fun ChessPending(viewModel: GarrotecViewModel, game: ChessGameState) {
    // The challenger can only cancel the invite. The other side can only accept it.
    val iAmChallenger = game.challengerPk == viewModel.publicKey
    ChessCard {
        ShowInfoCard(
            title = ChessConsts.CHESS_PENDING_TITLE,
            showAction = true,
            description = ChessConsts.CHESS_PENDING_DESCRIPTION,
            action = {
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = ChessConsts.CHESS_WHITE_SIDE_INDICATOR,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = ChessConsts.CHESS_BLACK_SIDE_INDICATOR,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
                if (iAmChallenger) {
                    LiosGlassButton(
                        text = ChessConsts.CHESS_CANCEL_INVITE_ACTION,
                        onClick = { viewModel.cancelChessInvite() },
                        enabled = !viewModel.chessLoading,
                        modifier = Modifier.height(46.dp),
                        icon = Icons.Default.Refresh,
                        tint = ChessConsts.CHESS_CANCEL_GRADIENT,
                    )
                } else {
                    LiosGlassButton(
                        text = ChessConsts.CHESS_ACCEPT_INVITE_ACTION,
                        onClick = { viewModel.respondChessGame(true) },
                        enabled = !viewModel.chessLoading,
                        modifier = Modifier.height(46.dp),
                        icon = Icons.Default.AccountCircle,
                        tint = ChessConsts.CHESS_ACCEPT_GRADIENT,
                    )
                }
            }
        )
    }
}

@Composable
@JvmName("activeGameCard")
internal fun renderActiveGame(viewModel: GarrotecViewModel, game: ChessGameState) {
    // Both pieces of state are keyed on game id and move number, so a new move or another game
    // drops any half-made selection or open promotion choice.
    var selected by remember(game.gameId, game.moveNo) { mutableStateOf<Int?>(null) }
    var promotion by remember(game.gameId, game.moveNo) {
        mutableStateOf<Pair<Int, Int>?>(null)
    }
    val activeGame = game.status == "active"
    // It is the player's turn only when the game is active and the turn key matches their public
    // key.
    val myTurn = activeGame && game.turnPk == viewModel.publicKey

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The banner is tinted red when the player is in check on their turn, green on their turn
        // otherwise, and amber while waiting.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = (if (game.inCheck && myTurn) highlightColor else if (myTurn) Color(0xFF58F3B1) else activeColor)
                .copy(alpha = 0.1f),
            border = BorderStroke(
                1.dp,
                (if (game.inCheck && myTurn) highlightColor else borderColor).copy(alpha = 0.42f),
            )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = if (myTurn) ChessConsts.CHESS_YOUR_TURN else ChessConsts.CHESS_OPPONENT_TURN,
                    color = if (myTurn) ChessConsts.CHESS_GOLD else Color.White,
                    fontWeight = FontWeight.Black,
                )
            }
        }

        // Squares stop taking clicks while a request is in flight, so moves cannot stack up.
        val interactive = myTurn && !viewModel.chessLoading

        drawBoard(
            game = game,
            indexSelected = selected,
            interactive = interactive,
            onIndexSelected = { target ->
                if (!myTurn || viewModel.chessLoading) return@drawBoard
                if (selected == null) {
                    val piece = game.boardState.value[target]
                    // The first tap only selects. Empty squares and pieces that are not white are
                    // ignored, so a selection always starts on a white piece.
                    if (piece != '.' && game.colorOf(piece) == Piece.Color.WHITE)
                        selected = target
                    return@drawBoard
                }
                val src = selected ?: return@drawBoard
                if (src == target) {
                    selected = null
                    return@drawBoard
                }
                if (LocalPieces.contains(game.boardState.value[target])
                    && game.colorOf(game.boardState.value[target]) == Piece.Color.WHITE
                ) {
                    selected = target
                    return@drawBoard
                }
                if (game.movesFrom(src)
                        .any { it.first == target && it.second == Piece.Type.PAWN && (target / 8 == 7) && src / 8 == 6 }
                ) {
                    // The source and target wait here until a promotion piece is chosen or the
                    // dialog is cancelled.
                    promotion = src to target
                    return@drawBoard
                }
                viewModel.makeChessMove(src, target)
                selected = null
            },
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // With no recorded move, the label says the game has started.
            Text(
                text = game.lastMove.san.takeIf { it.isNotBlank() }
                    ?.let { "Последний ход: $it" }
                    ?: "Партия началась",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = AppColors.ThemeAccents.accentLilac,
                fontSize = 12.sp,
            )
            LiosGlassButton(
                text = "Сдаться",
                onClick = viewModel::resignChessGame,
                enabled = !viewModel.chessLoading,
                icon = Icons.Default.Flag,
                tint = gradientCoral,
                height = 46.dp,
            )
        }
    }

    // Dismissing or cancelling closes the dialog without sending a move. The selection stays, so
    // the player can pick another target.
    promotion?.let { (from, to) ->
        AlertDialog(
            onDismissRequest = { promotion = null },
            title = {
                Text(
                    text = "Выберите фигуру",
                    color = Color.White,
                    fontWeight = FontWeight.Black,
                )
            },
            text = {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(
                        Piece.Type.QUEEN,
                        Piece.Type.ROOK,
                        Piece.Type.BISHOP,
                        Piece.Type.KNIGHT
                    ).forEach { promotionType ->
                        LiosGlassButton(
                            text = when (promotionType) {
                                Piece.Type.QUEEN -> "♕"
                                Piece.Type.ROOK -> "♖"
                                Piece.Type.BISHOP -> "♗"
                                else -> "♘"
                            },
                            modifier = Modifier
                                .height(42.dp)
                                .width(48.dp),
                            onClick = {
                                promotion = null
                                viewModel.makeChessMove(
                                    from,
                                    to,
                                    promotionType
                                )
                            },
                        )
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { promotion = null }) {
                    Text(text = "Отмена", color = Color.White)
                }
            },
        )
    }
}

@Composable
fun drawBoard(
    game: ChessGameState,
    indexSelected: Int?,
    interactive: Boolean,
    onIndexSelected: (Int) -> Unit,
) {
    // Legal-target dots appear only while a square is selected. With no selection the set is
    // empty.
    val legalTargets = indexSelected?.let(game::legalTargets).orEmpty()
    // The board is padded or cut to exactly 64 chars, with '.' for empty squares, so square
    // lookups never run past a short board string. It is rebuilt only when boardKey changes.
    val boardState = remember(game.boardKey) {
        buildString(64) {
            for (i in 0 until 64) append(game.boardState.value.getOrNull(i) ?: '.')
        }
    }
    val boardFrame = rememberBoardMoveFrame(
        gameId = game.gameId,
        moveNo = game.moveNo,
        board = boardState,
        myFrom = game.lastMove.from,
        myTo = game.lastMove.to,
    )
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        shape = RoundedCornerShape(18.dp),
        color = boardColor,
        border = BorderStroke(2.dp, boardBorderColor.copy(alpha = 0.72f)),
        shadowElevation = 10.dp,
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The surface keeps a 1:1 aspect ratio, so width / 8 is also the square height.
            val squareSize = maxWidth / 8f
            Column(modifier = Modifier.fillMaxSize()) {
                // Rows are laid out from 7 down to 0, so row 7 is at the top and row 0 at the
                // bottom. Index = row * 8 + col, so index 0 is the bottom-left square.
                for (row in 7 downTo defaultIndex) {
                    Row(modifier = Modifier.weight(1f)) {
                        for (col in 0 until 8) {
                            val index = row * 8 + col
                            BoardSquare(
                                index = index,
                                isLight = (row + col) % 2 == 0,
                                isSelected = indexSelected == index,
                                isLegalTarget = index in legalTargets,
                                isClickable = interactive,
                                pieceStateName = boardMoveSquareState(boardFrame, index),
                                onClick = onIndexSelected,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .chessBoardPieceLayer(
                        frame = boardFrame,
                        squareSize = squareSize,
                    ),
                content = {
                    for (i in 0 until 64) {
                        val piece = boardFrame.board[i]
                        if (piece == '.') continue
                        // The piece on the last move's from-square gets the moving modifier, so
                        // the animation frame can slide it. Every other piece is pinned to its own
                        // square.
                        if (i == boardFrame.motion?.from)
                            Box(
                                modifier = Modifier
                                    .size(squareSize)
                                    .chessBoardMovingPiece(index = i, frame = boardFrame, squareSize = squareSize)
                                    .padding(1.dp),
                                content = { ShowPiece(char = piece) }
                            )
                        else
                            Box(
                                modifier = Modifier
                                    .size(squareSize)
                                    .chessBoardStaticPiece(i, squareSize)
                                    .padding(1.dp),
                                content = { ShowPiece(char = piece) }
                            )
                    }
                }
            )
        }
    }
}

@Composable
private fun BoardSquare(
    index: Int,
    isLight: Boolean,
    isSelected: Boolean,
    isLegalTarget: Boolean,
    isClickable: Boolean,
    pieceStateName: String?,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(
                when {
                    // Background priority is: last-move highlight, then selection, then legal
                    // target, then plain square colour.
                    pieceStateName != null -> activeColor.copy(alpha = 0.22f)
                    isSelected -> activeColor.copy(alpha = 0.28f)
                    isLegalTarget -> highlightColor.copy(alpha = 0.20f)
                    isLight -> lightSquareColor
                    else -> boardColor
                }
            )
            .clickable(enabled = isClickable) { onClick(index) }
            .border(
                when {
                    // The border uses the same priority, but without the last-move case.
                    isSelected -> BorderStroke(2.dp, activeColor.copy(alpha = 0.90f))
                    isLegalTarget -> BorderStroke(1.5.dp, highlightColor.copy(alpha = 0.86f))
                    else -> BorderStroke(0.5.dp, borderColor.copy(alpha = 0.30f))
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The dot takes up half of the square.
        if (isLegalTarget) {
            val color = highlightColor
            Canvas(modifier = Modifier.fillMaxSize(0.5f)) {
                drawCircle(color)
            }
        }
    }
}

@Composable
@JvmName("chessRematchSection")
internal fun ChessFinished(viewModel: GarrotecViewModel, game: ChessGameState) {
    // A draw ignores won. For resignation, won means the opponent resigned.
    val won = game.winnerPk == viewModel.publicKey
    ChessCard {
        ShowInfoCard(
            showAction = false,
            title = when (game.status) {
                "draw" -> ChessConsts.CHESS_DRAW_TITLE
                "resigned" -> if (won) ChessConsts.CHESS_ADVERSARY_RESIGNED else ChessConsts.CHESS_YOU_RESIGNED
                else -> if (won) ChessConsts.CHESS_VICTORY_TITLE else ChessConsts.CHESS_DEFEAT_TITLE
            },
            description = "${ChessConsts.CHESS_MOVES_LABEL}${game.moveNo}",
            action = {},
        )
    }
}

@Composable
@JvmName("showPiece")
internal fun ShowPiece(char: Char) {
    // A char with no icon draws nothing.
    val drawableRes = ChessPieceIcons.chessIconRes(char) ?: return
    Image(
        painter = painterResource(id = drawableRes),
        contentDescription = ChessPieceIcons.chessPieceName(char),
        modifier = Modifier.fillMaxSize(),
    )
}
