@file:JvmName("AuthUiUtils")

package ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Round send button of the neon composer: an accent gradient disc with the send arrow; while not
 * [enabled] it is dimmed and does not react to taps.
 */
@Composable
fun NeonSendButton(
    palette: NeonPalette,
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
) {
    val accent = Color(palette.accent.toULong())
    val accentAlt = Color(palette.accentAlt.toULong())
    val alpha = if (enabled) 1f else 0.4f
    Box(
        (modifier ?: Modifier)
            .size(Dimens.iconSize.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(accent.copy(alpha = alpha), accentAlt.copy(alpha = alpha))))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.Send,
            contentDescription = null,
            tint = Color.White.copy(alpha = alpha),
            modifier = Modifier.size(20.dp),
        )
    }
}
