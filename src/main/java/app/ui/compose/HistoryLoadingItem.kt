/*
 * Supplies one stateless grid-item body that centres a small aqua spinner next to a lilac loading
 * caption. Because it is a val on an object, every grid item that uses it shares the same lambda
 * instance.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

object HistoryLoadingItem {
  val content: @Composable LazyGridItemScope.() -> Unit = {
    Row(
      modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // No progress value is passed, so the indicator keeps spinning until the item leaves
      // composition. The 2 dp stroke keeps it thin at 18 dp.
      CircularProgressIndicator(
        modifier = Modifier.size(18.dp),
        color = AppColors.ThemeAccents.accentAqua,
        strokeWidth = 2.dp,
      )
      // This 8 dp gap separates the spinner from the caption, and the Row centres both as one
      // group.
      Spacer(Modifier.width(8.dp))
      Text(
        text = "Загружаю истории...",
        modifier = Modifier,
        color = AppColors.ThemeAccents.accentLilac,
        fontSize = 12.sp,
      )
    }
  }
}
