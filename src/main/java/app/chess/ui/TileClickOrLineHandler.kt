/*
 * Implements two `Function1` callbacks chosen by `handlerType`: 0 handles taps on checkers board
 * tiles, any other value rewrites one line of text. The untyped constructor fields mean different
 * things in each mode. For taps they are the game, the view model and the selected-tile state. For
 * lines they are a `Regex` (when `isFile`) or a numbering function with an `IntRef` counter.
 */
package app.chess.ui

import su.garrotec.viewmodel.GarrotecViewModel

class TileClickOrLineHandler(
    val handlerType: Int,
    val selPos: Any?,
    val vm: Any?,
    val lastIndexState: Any?,
    val isFile: Boolean
) : kotlin.jvm.functions.Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (handlerType) {
        0 -> {
            val pos = p1 as Int
            // When `isFile` is false, a tap does nothing and returns `Unit`.
            if (isFile) {
                val game = selPos as CheckersGame
                val must = game.mustContinuePos
                val vmLocal = vm as GarrotecViewModel
                val selState = lastIndexState as androidx.compose.runtime.MutableState<Any?>

                // During a forced capture chain, the selection is pinned to `must`, and a tap on
                // any other tile plays a move from `must`.
                if (must != null) {
                    selState.value = must
                    if (pos != must) vmLocal.playCheckersMove(CheckersMove(must, pos))
                } else {
                    // A position off the board reads as '.', so it never counts as the user's own
                    // piece.
                    val cell = game.board.getOrElse(pos) { '.' }
                    val mine = game.myColor == "red" && (cell == 'r' || cell == 'R') ||
                                game.myColor == "blue" && (cell == 'b' || cell == 'B')

                    // A tap on an own piece toggles its selection; a tap elsewhere with a piece
                    // selected plays a move from that piece and clears the selection.
                    if (mine) {
                        selState.value =
                            if (selState.value == pos) null else pos
                    } else if (selState.value != null) {
                        vmLocal.playCheckersMove(CheckersMove(selState.value as Int, pos))
                        selState.value = null
                    }
                }
            }
            kotlin.Unit
        }
        else -> {
            val s = p1 as kotlin.String
            // Blank lines come back unchanged and do not advance the counter.
            if (s.isNotBlank()) {
                // Keep the line's indentation, rewrite only its marker
                val lead = s.trimStart().toString().let { s.substring(0, s.length - it.length) }
                lead + if (isFile) {
                    (selPos as kotlin.text.Regex).replaceFirst(s.trimStart().toString(), "")
                } else {
                    val ref = lastIndexState as kotlin.jvm.internal.Ref.IntRef
                    // The counter is incremented before the call, so with a counter at 0 the first
                    // line is numbered 1.
                    ref.element++
                    (vm as (Int) -> Any?).invoke(ref.element).toString() + s.trimStart().toString()
                }
            } else s
        }
    }
}
