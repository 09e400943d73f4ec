/*
 * Renders a channel card inside a lazy list item, choosing the card by kind. Kind 0 frames the
 * encryption status; every other value frames the profile content. Both cards use the palette's
 * surface fill.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.ThemeColors
import su.garrotec.viewmodel.Channel

class ChannelProfileSurface(
    private val colors: AppTheme.ChannelPalette,
    private val channel: Channel,
    private val kind: Int
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, i: Int) {
        when (kind) {
            0 -> {
                composer.emit {
                // The border is lime only when encryption is on and a key is available. Encryption
                // on without a key, or off, gives gold; both are at 34% opacity.
                Surface(shape = RoundedCornerShape(14.dp), color = colors.surface, border = BorderStroke(1.dp, if (channel.e2eeEnabled && channel.e2eeKeyAvailable) AppColors.ThemeAccents.accentLime.copy(alpha = 0.34f) else AppColors.ThemeAccents.accentGold.copy(alpha = 0.34f))) { ChannelE2eeStatus(channel) }
                }
            }
            else -> {
                composer.emit {
                // The profile card has rounder 16dp corners and a faint outline at 18% opacity.
                // ChannelProfileContent is built and then invoked at once.
                Surface(shape = RoundedCornerShape(16.dp), color = colors.surface, border = BorderStroke(1.dp, colors.outline.copy(alpha = 0.18f))) { ChannelProfileContent(colors, channel)() }
                }
            }
        }
    }
}
