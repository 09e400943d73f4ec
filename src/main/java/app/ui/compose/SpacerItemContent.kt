/*
 * Provides one shared, stateless lazy-item content that adds an 8 dp vertical gap. It takes the
 * form of the three-argument function an item receives: scope, composer and change flags.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerItemContent : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.emit {
        Spacer(Modifier.height(8.dp))
    }
}
