/*
 * Draws one profile statistic as a centred column: an optional icon, a small grey label, and a
 * bold single-line value. The icon and the value use the same colour. Each instance is built with
 * its data and then drawn by calling it like a composable function. The label is normalised before
 * it is shown, and the value ends in an ellipsis when it is too wide.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale
import app.theme.AppColors

class ProfileMetric(
  private val icon: ImageVector?,
  private val color: Color,
  private val label: String,
  private val message: String,
) {
  @Composable
  operator fun invoke() {
    Column(
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalArrangement = Arrangement.Top,
    ) {
      // When icon is null, both the icon and its 4 dp spacer are skipped, so the label moves to
      // the top of the column.
      icon?.let {
        Icon(
          imageVector = it,
          contentDescription = null,
          tint = color,
          modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.height(4.dp))
      }
      // Подписи длиннее двух символов: строчными, первая буква заглавная
      var shownLabel = label
      // For example, "SCORE" becomes "Score", while "XP" stays as written. Locale.ROOT makes the
      // lowercasing independent of the device language.
      if (shownLabel.length > 2) {
        shownLabel = shownLabel.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase() }
      }
      // No overflow is set here, so a label that is too long is clipped to one line rather than
      // ending in an ellipsis.
      Text(
        text = shownLabel,
        color = AppColors.ThemeAccents.tertiaryState,
        fontSize = 12.sp,
        maxLines = 1,
      )
      Spacer(Modifier.height(3.dp))
      Text(
        text = message,
        color = color,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
    }
  }
}
