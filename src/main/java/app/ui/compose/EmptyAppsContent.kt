package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.runtime.Composable

/**
 * Shared item content for an app list that has no entries yet; being an object, it is one reused
 * instance.
 */
internal object EmptyAppsContent : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        BotEmptyState(
            Icons.Default.Apps,
            "Приложений пока нет",
            "Создайте приложение из образца — заявка, запись или отзыв.",
        )
    }
}
