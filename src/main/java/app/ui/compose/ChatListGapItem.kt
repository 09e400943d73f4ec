package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lambda-4 of the chats list's singletons (ComposableLambdaHolderC.lambdaD): a gap item in the
 * list. Guess: its height is not known; the 8 dp of its sibling SpacerItemContent2.
 */
object ChatListGapItem : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Spacer(Modifier.height(8.dp)) }
        }
    }
}
