package app.chess.ui

import androidx.compose.ui.graphics.Color

/** The chess board's colours, taken from the chess screen's palette (ChessGameScreenKt). */
val ChessAccentColor: Color get() = activeColor
val ChessLastMoveColor: Color get() = borderColor
val ChessLightSquareColor: Color get() = lightSquareColor
val ChessDarkSquareColor: Color get() = boardColor
