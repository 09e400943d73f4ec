/*
 * Fixed Russian texts for the chess invite, turn and result states, and four colour getters that
 * forward to palette values. The colours are getters, not stored fields, so each read returns what
 * PurpleColor, gradientCoral, mutedSurface and activeColor give at that moment.
 */
package app.chess.ui

import androidx.compose.ui.graphics.Color
import ui.lios.gradientCoral
import ui.lios.mutedSurface

/** Texts and accent colours of the chess screen. */
object ChessConsts {
    const val CHESS_INVITE_ACTION = "Пригласить в шахматы"
    const val CHESS_PENDING_TITLE = "Приглашение в шахматы"
    const val CHESS_PENDING_DESCRIPTION = "Откроем доску после принятия"
    const val CHESS_WHITE_SIDE_INDICATOR = "Белые"
    const val CHESS_BLACK_SIDE_INDICATOR = "Чёрные"
    const val CHESS_CANCEL_INVITE_ACTION = "Отменить приглашение"
    const val CHESS_ACCEPT_INVITE_ACTION = "Играть"
    const val CHESS_YOUR_TURN = "Ваш ход"
    const val CHESS_OPPONENT_TURN = "Ход собеседника"
    const val CHESS_DRAW_TITLE = "Партия завершилась ничьей"
    const val CHESS_ADVERSARY_RESIGNED = "Соперник сдался"
    const val CHESS_YOU_RESIGNED = "Вы сдались"
    const val CHESS_VICTORY_TITLE = "Вы победили"
    const val CHESS_DEFEAT_TITLE = "Партия завершена"
    /**
     * Ends with a space so the move number can be appended directly, as in "Ход: 12".
     */
    const val CHESS_MOVES_LABEL = "Ход: "

    /**
     * Read again on every access, so it follows any change in the palette value.
     */
    val CHESS_ACTION_GRADIENT: Color get() = PurpleColor
    val CHESS_CANCEL_GRADIENT: Color get() = gradientCoral
    val CHESS_ACCEPT_GRADIENT: Color get() = mutedSurface
    val CHESS_GOLD: Color get() = activeColor
}
