package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Composable lambdas of the lists that take no state. */
object StickerListLambdas {
    /** The space after the last blocked user's row, so it clears the screen's bottom edge. */
    val stickerFooter: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
}
