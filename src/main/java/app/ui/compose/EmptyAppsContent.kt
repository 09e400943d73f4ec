package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.runtime.Composer

/**
 * Shared item content for an app list that has no entries yet; being an object, it is one reused
 * instance. A plain (scope, Composer, changed) function: ComposableSingletonsC wraps it in a
 * composable lambda, which calls it as one.
 */
internal object EmptyAppsContent : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.emit {
        BotEmptyState(
            Icons.Default.Apps,
            "Приложений пока нет",
            "Создайте приложение из образца — заявка, запись или отзыв.",
        )
    }
}
