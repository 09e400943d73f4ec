package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Подсказка для пустой папки в списке чатов.
 */
internal val EmptyChatPlaceholder: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Папка пуста. Задержите чат пальцем и перетащите его сюда.",
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        color = AppColors.AccentLilac,
        fontSize = 12.sp
    )
}
