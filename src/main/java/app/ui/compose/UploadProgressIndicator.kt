/*
 * Shows a circular progress ring with its percentage centred in a 64 dp box, both taken from the
 * same Float state through readFloatState.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette

class UploadProgressIndicator(private val progress: State<Float>) : @Composable () -> Unit {
 @Composable
 override fun invoke() {
  Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.Center) {
   // The ring gets its progress as a lambda, so the state is read inside it rather than while this
   // composable builds.
   CircularProgressIndicator(
    progress = { readFloatState(progress) },
    modifier = Modifier.size(52.dp),
    color = Palette.getPrimaryState(),
    strokeWidth = 3.dp,
    trackColor = Color.White.copy(alpha = 0.14f)
   )
   // The value is scaled by 100 and truncated toward zero, so a reading of 0.999 shows 99% and 1.0
   // shows 100%. Nothing here clamps values outside 0 to 1.
   Text(
    text = (readFloatState(progress) * 100).toInt().toString() + "%",
    color = Color.White,
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold
   )
  }
 }
}
