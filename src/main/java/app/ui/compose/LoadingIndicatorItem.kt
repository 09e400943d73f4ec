/*
 * Shows a centered progress spinner in the primary color as a lazy grid item. It is a singleton
 * (LazyGridItemScope, Composer, Int) function, so one instance serves every use.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.Palette

object LoadingIndicatorItem : Function3<LazyGridItemScope, Composer, Int, Unit> {
    /**
     * Full width plus 32.dp padding on every side makes the box 64.dp taller than the spinner,
     * which sits centered across the item's width.
     */
    private val content: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Palette.primary() is called again on each composition rather than stored.
            CircularProgressIndicator(color = Palette.primary())
        }
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        (content as (LazyGridItemScope, Composer, Int) -> Unit)(scope, composer, changed)
    }
}
