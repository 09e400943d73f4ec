package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/** Contents of the small badges of the own profile header (ProfileHeroContent). */
object ProfileBadges {

    /**
     * The lime badge beside the own @username: a lock and "E2EE", the account's messages being
     * end-to-end encrypted. (What the badge says is guessed; its lime surface is the caller's.)
     */
    @JvmField
    val badgeContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Lock, contentDescription = null, tint = AppColors.accentLime, modifier = Modifier.size(12.dp))
            Spacer(Modifier.width(4.dp))
            Text("E2EE", color = AppColors.accentLime, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}
