/*
 * Draws a single-line "official account" badge: a 15dp verified icon, a 5dp gap and bold 12sp text
 * inside 10dp by 4dp padding.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors as palette

object VerifiedBadgeRowLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null description marks the icon as decorative, leaving the text to carry the
            // meaning; icon and text share the palette.textPrimary() colour.
            Icon(Icons.Default.Verified, null, Modifier.size(15.dp), palette.textPrimary())
            Spacer(Modifier.width(5.dp))
            // maxLines = 1 keeps the badge to one line and clips any longer text.
            Text(
                "Официальный аккаунт", color = palette.textPrimary(), fontSize = 12.sp,
                fontWeight = FontWeight.Bold, maxLines = 1
            )
        }
    }
}
