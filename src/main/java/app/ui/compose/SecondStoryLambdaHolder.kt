package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * The second shared lambda of the stories grid (held once in ComposableSingletons3 beside
 * HistoryLoadingItem): the full-width row shown when the grid has no stories to list.
 */
object SecondStoryLambdaHolder {
  val content: @Composable LazyGridItemScope.() -> Unit = {
    Box(
      modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
      contentAlignment = Alignment.Center,
    ) {
      Text(
        text = "Историй пока нет",
        color = AppColors.ThemeAccents.accentLilac,
        fontSize = 12.sp,
      )
    }
  }
}
