/*
 * Immutable move record: two integer squares plus san, by and promotion strings.
 */
package app.chess.ui

data class ChessMove(
    val from: Int,
    val to: Int,
    val san: String,
    val by: String,
    val promotion: String,
)
