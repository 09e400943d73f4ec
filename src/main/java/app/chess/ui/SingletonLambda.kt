/*
 * Holds single shared instances of composable lambdas, so callers pass the same object each time.
 */
package app.chess.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the checkers and chess screens.
object SingletonLambda {

    /**
     * Draws a checker piece for the cell character, passing false.
     */
    @JvmField
    val charCellLambda: @Composable (Char) -> Unit = { c ->
        CheckerPiece(c, false)
    }

    @JvmField
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    @JvmField
    val cellLambda: @Composable (Char) -> Unit = { c ->
        ShowPiece(c)
    }
}
