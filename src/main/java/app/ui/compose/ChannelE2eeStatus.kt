/*
 * Shows an encryption status banner for a channel, choosing the icon, tint and message from two
 * flags, e2eeEnabled and e2eeKeyAvailable. These give three states: protected, enabled but waiting
 * for the key from an administrator, and an old channel whose new material is not protected.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.Channel

@Composable
fun ChannelE2eeStatus(channel: Channel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon follows e2eeEnabled alone, but the tint turns lime only when the key is also
        // available. An enabled channel without a key shows a closed lock in gold.
        // contentDescription is null because the text beside the icon carries the meaning.
        Icon(
            imageVector = if (channel.e2eeEnabled) Icons.Default.Lock else Icons.Default.LockOpen,
            contentDescription = null,
            tint = if (channel.e2eeEnabled && channel.e2eeKeyAvailable) AppColors.ThemeAccents.accentLime else AppColors.ThemeAccents.accentGold,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(9.dp))
        Text(
            text = when {
                // The combined check must come first, or the enabled-only branch would also catch
                // channels that have the key. e2eeKeyAvailable set without e2eeEnabled falls
                // through to the last message.
                channel.e2eeEnabled && channel.e2eeKeyAvailable -> "Публикации, комментарии, фото и видео защищены E2EE"
                channel.e2eeEnabled -> "Защищённый канал: ожидается ключ от администратора"
                else -> "Старый канал: новые материалы пока не защищены E2EE"
            },
            color = Color.White.copy(alpha = 0.82f),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }
}
