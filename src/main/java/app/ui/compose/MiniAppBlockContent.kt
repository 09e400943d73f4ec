/*
 * Wraps a mini-app block's composable lambda in a column padded 12 dp on every side.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shows one mini-app block's content in a column padded by 12 dp. */
class MiniAppBlockContent(
    private val content: ComposableLambda,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(12.dp)) {
            // Invokes the lambda directly with the current composer and 0 as its changed flags, so
            // it composes inside this column.
            content(currentComposer, 0)
        }
    }
}
