/*
 * Draws a compact, clickable row with a sort title followed by a swap icon, as composable content
 * taking a composer and an int. The whole row passes clicks to the given BooleanStateSetter, cast
 * to a no-argument function, so any state change lives with whoever built that setter. The
 * composer must be non-null, or the !! throws before anything is drawn.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function2

    internal class SortRowContent(
        private val onClick: BooleanStateSetter,
        private val title: String
    ) : Function2<Composer?, Int, Unit> {
        override fun invoke(composer: Composer?, integer: Int) {
            composer!!.emit {
            Row(
                modifier = Layouts.ComposeHelpers.withInset(10, Modifier)
                    .clickable(onClick = onClick as () -> Unit)
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = AppTheme.Palette.accentRose,
                    fontSize = 13.sp,
                    maxLines = 1
                )
                // Its contentDescription is null, so accessibility services describe the row by
                // the title text alone.
                Icon(
                    Icons.Default.SwapVert,
                    contentDescription = null,
                    tint = AppTheme.Palette.primaryState,
                    modifier = Modifier.size(18.dp)
                )
            }
            }
        }
    }
