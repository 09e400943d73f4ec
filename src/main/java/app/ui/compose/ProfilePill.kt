/*
 * Draws a padded row with an optional 8 dp coloured dot followed by a semibold 13 sp label tinted
 * from the given colour.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette

class ProfilePill(private val color: Color, private val text: String, private val showDot: Boolean) : @Composable () -> Unit {
 @Composable
 override fun invoke() {
  Row(
   modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
   verticalAlignment = Alignment.CenterVertically,
   horizontalArrangement = Arrangement.Start
  ) {
   // The dot and its 7 dp gap are dropped together, so without the dot the text starts right at
   // the row's 12 dp horizontal padding.
   if (showDot) {
    Box(modifier = Modifier.size(8.dp).background(color, CircleShape))
    Spacer(modifier = Modifier.width(7.dp))
   }
   // The label uses the passed colour unless it equals Palette.accentLilac, which swaps in
   // Palette.accentRose. The dot keeps the lilac either way.
   val textColor: Color = if (color == Palette.accentLilac) Palette.accentRose else color
   Text(
    text = text,
    color = textColor,
    fontSize = 13.sp,
    fontWeight = FontWeight.SemiBold
   )
  }
 }
}
