/*
 * Shows a single status message centred across the full width with 12 dp padding. The text and
 * colour are fixed when the object is built, and it is drawn each time the object is invoked.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StatusBanner(private val text: String, private val color: Color) {
  @Composable
  operator fun invoke() {
    // No maxLines is set, so a long message wraps onto more lines instead of being cut off.
    Text(
      text = text,
      modifier = Modifier.fillMaxWidth().padding(12.dp),
      color = color,
      fontSize = 14.sp,
      fontWeight = FontWeight.Medium,
      textAlign = TextAlign.Center,
    )
  }
}
