/*
 * Draws a one-row banner with a lock icon, a bold line naming the server id, a note that the files
 * are shared unencrypted, and a button. The caller owns both flags: the button only sets
 * dismissed, and acknowledged is only read, so hiding the banner is up to whoever reads these
 * states.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

// Содержимое баннера о файлах, которые открыты на сервере и хранятся без шифрования
class PlainSharedBannerContent(
    val serverId: Int,
    val dismissed: MutableState<Boolean>,
    val acknowledged: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Lock, null, Modifier.size(20.dp), tint = AppColors.BannerAccent)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives the text column whatever width the icon and button leave, so long
            // text wraps instead of pushing the button out.
            Column(Modifier.weight(1f)) {
                Text(
                    "Открыто на сервере: " + serverId,
                    color = AppColors.BannerAccent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    "Эти файлы расшарены собеседникам и хранятся без шифрования.",
                    color = AppColors.TextSecondary,
                    fontSize = 11.sp,
                )
            }
            // Remember keeps one lambda across recompositions, bound to the dismissed state seen
            // on first composition.
            val onClick = remember { { dismissed.value = true } }
            // Reading acknowledged.value here makes a change to it recompose the button, which
            // stays disabled while it is true.
            TextButton(onClick, enabled = !acknowledged.value) {
                Text("Понятно")
            }
        }
    }
}
