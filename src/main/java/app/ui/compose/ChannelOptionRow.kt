/*
 * Draws one selectable option as a radio button beside a title and subtitle. The caller owns the
 * selected state and the click handler, so the row only shows that state and forwards clicks.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun ChannelOptionRow(
    selected: Boolean,
    onClick: () -> Unit,
    title: String,
    subtitle: String
) {
    Row(
        Modifier
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the radio button gets onClick, so tapping the title or subtitle does not select the
        // option.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = AppColors.ThemeAccents.primaryState,
                unselectedColor = AppColors.ThemeAccents.accentLilac
            )
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text column whatever width is left after the radio button and
        // spacer, so long text wraps instead of widening the row.
        Column(Modifier.weight(1f)) {
            // The title takes the accent color while selected, matching the radio button's
            // selected color.
            Text(
                title,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = if (selected) AppColors.ThemeAccents.primaryState else Color.White
            )
            Spacer(Modifier.height(2.dp))
            Text(
                subtitle,
                fontSize = 12.sp,
                lineHeight = 17.sp,
                color = AppColors.ThemeAccents.accentRose
            )
        }
    }
}
