package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * The message list's item content as the lazy list takes it (ChatLazyListBuilder wraps it in its
 * composable lambda): the [row] of the message at each index.
 */
class MessageListItemLambda(private val row: MessageListItem) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        composer.emit { row(scope, index) }
    }
}
