package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import su.garrotec.viewmodel.Channel

/* The badges under a channel in the channel list (ChannelBadges). */

/**
 * How a channel's posts are protected, in the order the badge picks its icon: end-to-end
 * encrypted with the key at hand, encrypted but the key not yet received, writable and not
 * encrypted, and open (read-only, public).
 */
enum class ChannelEncryptionState(val label: String, val hint: String) {
    ENCRYPTED("E2EE", "Публикации зашифрованы сквозным шифрованием"),
    KEY_MISSING("Ждёт ключ", "Канал зашифрован, ключ ещё не получен"),
    UNENCRYPTED("Без шифрования", "Публикации канала не зашифрованы"),
    OPEN("Открытый", "Открытый канал: публикации видны всем"),
}

/** Colours of the channel badges. */
object ChannelColors {
    /** The tint of the lock of an encrypted channel whose key is at hand. */
    val lockedTint: Color get() = ThemeAccents.accentMint
}

/** Who may manage a channel. */
object ChannelOwnership {
    /** True if the user with key [myPk] owns or administers [channel] (see [canManage]). */
    @JvmStatic
    fun canManage(myPk: String, channel: Channel): Boolean = app.ui.compose.canManage(myPk, channel)
}

/** Russian names of the channel roles. */
object RoleFormatter {
    /** The label of [role] ("owner", "admin", "subscriber", any letter case); blank for an unknown role. */
    @JvmStatic
    fun roleLabel(role: String): String = when (role.trim().lowercase()) {
        "owner" -> "владелец"
        "admin" -> "администратор"
        "subscriber" -> "подписчик"
        else -> ""
    }
}

/** One badge: a small tinted pill with [icon] and [text]; [contentDescription] replaces the text for screen readers. */
@Composable
private fun ChannelInfoBadge(icon: ImageVector, text: String, color: Color, contentDescription: String?) {
    val shape = RoundedCornerShape(10.dp)
    val described = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier
    Row(
        modifier = described
            .clip(shape)
            .background(color.copy(alpha = 0.14f))
            .padding(PaddingValues(horizontal = 8.dp, vertical = 4.dp)),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(13.dp), tint = color)
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * A channel badge called with an explicit composer, as ChannelBadges does; bit 3 of [default] set
 * means no content description.
 */
fun CatalogMeasureGroup(
    icon: ImageVector,
    text: String,
    color: Color,
    contentDescription: String?,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit { ChannelInfoBadge(icon, text, color, if (default.isDefault(3)) null else contentDescription) }
}
