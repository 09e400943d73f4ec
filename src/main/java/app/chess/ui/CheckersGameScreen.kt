/*
 * Renders a game screen for the current chat, letting the user switch between a chess view and a
 * checkers view whose choice is held in saveable state keyed by chat id. The top-level composable
 * seeds that choice from the model's requested game type, runs RequestedGameTypeConsumer once, and
 * runs RequestedGameLoader again whenever the chat or game type changes. In checkers mode, the
 * model's loading flag, error text and game status pick one of the loading, empty, pending, active
 * or finished cards. The active card keeps a selected square that resets on each move and passes
 * it, with a remembered click handler, to the board.
 */
package app.chess.ui

import app.ui.ScreenRecomposer

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import ui.lios.accentViolet as gradientLilac
import androidx.activity.compose.BackHandler
import app.util.ChessPieceIcons.checkerPieceName as pieceDescription
import app.util.ChessPieceIcons.checkerIconRes as pieceDrawable
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.LiosBackdrop
import ui.lios.LiosGlassButton
import ui.lios.gradientCoral
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import ui.lios.mutedSurface as gradientMint
import androidx.compose.runtime.Composer
import app.ui.compose.restartable

/**
 * Shared palette: CyanColor also colours the spinner and board border, RedColor the checkers error
 * border, and BoardColor the board surface.
 */
val NavyColor = Color(0xFF173046)
val BoardColor = Color(0xFF07131F)
val CyanColor = Color(0xFF20D7F5)
val PurpleColor = Color(0xFF9C65FF)
val RedColor = Color(0xFFFF5D7D)

@Composable
fun CheckersGameScreen(model: GarrotecViewModel, onBack: () -> Unit) {
    val chatId = model.currentChatId.orEmpty()
    // Only "checkers" and "chess" pass; null or any other value becomes null, so the next line
    // falls back to "checkers".
    val requestedGame = model.requestedGameType?.takeIf { it in setOf("checkers", "chess") }
    // Keyed on chatId, so opening a different chat re-runs the initializer, while within one chat
    // the tab choice survives configuration changes.
    val gameTypeState = rememberSaveable(chatId) { mutableStateOf(requestedGame ?: "checkers") }
    var gameType by gameTypeState
    BackHandler(onBack = onBack)
    // Keyed on Unit, so it runs once each time the screen enters composition.
    LaunchedEffect(Unit) { RequestedGameTypeConsumer(model).invoke(this) }
    // Restarts, cancelling the previous run, whenever chat or selected game changes; it receives
    // the state holder itself rather than just the current value.
    LaunchedEffect(chatId, gameType) { RequestedGameLoader(chatId, model, gameTypeState).invoke(this) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LiosBackdrop()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Refresh and its enabled flag follow the selected game, e.g. in chess mode with
            // chessLoading true the button is disabled even if checkers is idle.
            GameZoneHeader(
                subtitle = "Партия с ${model.currentChatName.takeIf { it.isNotBlank() } ?: "собеседником"}",
                onBack = onBack,
                onRefresh = { if (gameType == "chess") model.loadChessIfNeeded() else model.loadCheckersIfNeeded() },
                refreshEnabled = if (gameType == "chess") !model.chessLoading else !model.checkersLoading,
            )
            // A tab tap writes into the saveable state, which also re-keys the loader effect
            // above.
            GameTypeTabs(selectedGame = gameType) { gameType = it }

            if (gameType == "chess") {
                ShowGameContent(model)
            } else {
                GameInfoCard(
                    title = "Шашки",
                    subtitle = "Отдельно от переписки · ходы проверяет сервер",
                )

                // The error banner appears above whatever card follows whenever the error text is
                // non-blank, so a failed move can show alongside the current game.
                if (model.checkersError.isNotBlank()) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0x33FF5D7D),
                        border = BorderStroke(1.dp, RedColor.copy(alpha = 0.55f)),
                    ) {
                        Text(model.checkersError, modifier = Modifier.padding(12.dp), color = Color.White.copy(alpha = 0.82f), fontSize = 12.sp)
                    }
                }

                val game = model.checkersGame
                // Order matters: the spinner appears only while loading with no game yet, so a
                // reload with an existing game keeps showing its card; any status other than
                // "pending" or "active" falls through to the finished card.
                when {
                    model.checkersLoading && game == null -> LoadingGameCard()
                    game == null -> EmptyGameCard(model)
                    game.status == "pending" -> PendingGameCard(model, game)
                    game.status == "active" -> ActiveGameCard(model, game)
                    else -> FinishedGameCard(model, game)
                }
            }
            // Extra space so the last card can scroll clear of the bottom edge.
            Spacer(Modifier.height(28.dp))
        }
    }
}

@Composable
fun LoadingGameCard() {
    Box(Modifier.fillMaxWidth().height(220.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = CyanColor, strokeWidth = 2.dp)
    }
}

@Composable
fun EmptyGameCard(model: GarrotecViewModel) = currentComposer.restartable(1502393118, ScreenRecomposer(model, 0, 2) as (Composer, Int) -> Unit) {
    GameHeroCard(
        isChess = false,
        title = "Начните совместную партию",
        text = "Приглашение придёт собеседнику. После принятия каждый ход обновится в реальном времени.",
    ) {
        rememberComposableLambda(-1319053110, true, EmptyGameCardLambda(model))(currentComposer, 1)
    }
}

@Composable
fun PendingGameCard(model: GarrotecViewModel, game: CheckersGame) = currentComposer.restartable(-298165305, ViewModelStateLambda(model, 0, 2, game) as (Composer, Int) -> Unit) {
    // The invite counts as incoming when the viewer's public key equals the blue side's key.
    val incoming = game.bluePk == model.publicKey
    GameCardShell { PendingGameCardContent(model, incoming)(this) }
}

@Composable
fun ActiveGameCard(model: GarrotecViewModel, game: CheckersGame) = currentComposer.restartable(1725069574, ViewModelStateLambda(model, 0, 1, game) as (Composer, Int) -> Unit) {
    // Keyed on game id and move number, so the selection is cleared after every move, starting
    // from mustContinuePos (null when that is null).
    val selectedState = remember(game.id, game.moveNo) { mutableStateOf<Int?>(game.mustContinuePos) }
    val selected by selectedState
    // It is the viewer's turn only when the game is active and turnPk matches their key; the
    // accent then animates between green and amber.
    val isMyTurn = game.status == "active" && game.turnPk == model.publicKey
    val accentState = animateColorAsState(
        if (isMyTurn) Color(0xFF58F3B1) else Color(0xFFFFC45C),
        label = "turnColor",
    )
    val accent by accentState
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = accent.copy(alpha = 0.10f),
            border = BorderStroke(1.dp, accent.copy(alpha = 0.42f)),
        ) { ActiveGameCardContent(accentState, isMyTurn, model, game)() }
        // Taps are accepted only on the viewer's turn and while no checkers request is in flight;
        // the handler is remembered per game and model, so it is rebuilt whenever a new game
        // object arrives, and it gets the selection state holder so it can read and change the
        // selection.
        CheckersBoard(game, selected, isMyTurn && !model.checkersLoading, remember(game, model) { TileClickOrLineHandler(0, game, model, selectedState, true) } as (Int) -> Unit)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Any myColor other than "red", including null, is reported as the blue side.
            val mySide = if (game.myColor == "red") "Вы играете розовыми" else "Вы играете голубыми"
            Text(mySide, Modifier.align(Alignment.CenterVertically), color = ThemeAccents.textMuted, fontSize = 12.sp)
            // Resign button, remembered per model and disabled while a checkers request is
            // loading.
            LiosGlassButton(
                "Сдаться",
                onClick = remember(model) { ViewModelActionReference(model, 0) } as () -> Unit,
                icon = Icons.Default.Flag,
                tint = gradientCoral,
                height = 46.dp,
                enabled = !model.checkersLoading,
            )
        }
    }
}

@Composable
fun FinishedGameCard(model: GarrotecViewModel, game: CheckersGame) = currentComposer.restartable(-1020449370, ViewModelStateLambda(model, 0, 0, game) as (Composer, Int) -> Unit) {
    // won is true only when winnerPk equals the viewer's public key.
    val won = game.winnerPk == model.publicKey
    GameCardShell { FinishedGameCardContent(model, won, game)(this, currentComposer, 0) }
}

@Composable
fun GameGlassCard(content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    GameGlassSurface(content)
}

@Composable
fun CheckersBoard(
    game: CheckersGame,
    selected: Int?,
    enabled: Boolean,
    onTile: (Int) -> Unit,
) = currentComposer.restartable(-1402567245, pelvivel.ComposeActionLambda(game, selected, enabled, onTile, 0, 3) as (Composer, Int) -> Unit) {
    // The last move's captured square, if any, as a set of zero or one entries.
    val lastTraversals = setOfNotNull(game.lastMove.captured)
    // Remembered from game id, move number, board and last move endpoints, so a new frame is built
    // for each move.
    val moveFrame = rememberBoardMoveFrame(game.id, game.moveNo, game.board, game.lastMove.from, game.lastMove.to, lastTraversals)
    // aspectRatio(1f) keeps the board square at full width.
    Surface(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        shape = RoundedCornerShape(18.dp),
        color = BoardColor,
        shadowElevation = 10.dp,
        border = BorderStroke(2.dp, CyanColor.copy(alpha = 0.65f)),
    ) {
        rememberComposableLambda(1151490945, true, CheckersBoardLambda(moveFrame, game, selected, enabled, onTile))(currentComposer, 1)
    }
}

@Composable
fun CheckerPiece(piece: Char, selected: Boolean) = currentComposer.restartable(1488221010, BoolCharComposableLambda(selected, 0, piece, 0) as (Composer, Int) -> Unit) {
    // Characters without a drawable draw nothing.
    val drawable = pieceDrawable(piece) ?: return@restartable
    // A selected piece springs up to 110% size and back to 100% when deselected.
    val scale by animateFloatAsState(
        if (selected) 1.10f else 1f,
        animationSpec = spring(),
        label = "pieceScale",
    )
    // The piece fills its cell, and the scale grows it around the centre without changing layout.
    Image(
        painterResource(drawable),
        contentDescription = pieceDescription(piece),
        modifier = Modifier.fillMaxSize().scale(scale),
    )
}
