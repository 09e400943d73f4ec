/*
 * Adds a fixed 20.dp vertical gap as a lazy list item. It is a singleton (LazyItemScope, Composer,
 * Int) function, so one instance serves every use.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LazyItemSpacer : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The item scope is not used, and only height is set, so the spacer has zero width.
     */
    private val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        (content as (LazyItemScope, Composer, Int) -> Unit)(scope, composer, changed)
    }
}
