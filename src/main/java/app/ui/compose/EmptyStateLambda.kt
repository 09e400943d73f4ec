/*
 * Provides list-item content for a lazy list that shows one fixed message, padded 12dp, in the
 * lilac theme accent at 14sp.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors.ThemeAccents

internal val EmptyStateLambda: @Composable LazyItemScope.() -> Unit = {
    Text("Никого не нашлось", modifier = Modifier.padding(12.dp), color = ThemeAccents.accentLilac, fontSize = 14.sp)
}
