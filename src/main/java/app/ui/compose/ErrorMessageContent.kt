package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The text of the error box under a form (see LoadingAndError).
 */
@Composable
fun ErrorMessageContent(error: String) {
    Text(error, modifier = Modifier.padding(12.dp, 8.dp), color = AppTheme.Palette.accentYellow, fontSize = 13.sp)
}
