/*
 * Shows a small, half-transparent accent hint inside an animated-visibility scope, vertically
 * centred in the row passed in.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun AnimatedVisibilityScope.SwipeHintContent(rowScope: RowScope) {
    // The row scope is passed explicitly because vertical align is only available as a RowScope
    // extension.
    Text(
        text = "< свайп для отправки",
        modifier = with(rowScope) { Modifier.align(Alignment.CenterVertically) },
        color = AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.5f),
        fontSize = 10.sp
    )
}
