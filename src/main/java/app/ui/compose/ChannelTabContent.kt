/*
 * Builds the item lambda for a lazy row of channel section tabs. For index i it looks up that
 * channel and compares it with the selected one, and that one flag drives everything else. The
 * flag picks the target background and border colours, which animate over 220 ms, and the border
 * width. It also drives a remembered glow drawn behind the tab and the selectable tab semantics,
 * whose click runs a remembered UiActionRunner. A Surface with a 26dp rounded shape then hosts
 * ChannelSectionTabContent. When the selection moves from tab A to tab B, A fades toward the plain
 * look and B toward the accent look, both over 220 ms.
 */
package app.ui.compose

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.call.ui.UiActionRunner
import app.channelpost.ChannelFilter
import app.theme.AppColors
import app.theme.ThemeColors

/**
 * Один тумблер секции в ряду таб-переключателя.
 * Активный — с подсветкой фона (Surface) и контрастным бордером.
 */
internal fun ChannelTabContent(
    channels: ArrayList<ChannelFilter>,
    selectedChannel: ChannelFilter,
    theme: ThemeColors,
    onSelect: (ChannelFilter) -> Unit,
    tabLabels: Map<ChannelFilter, String>,
    badges: List<Int?>,
    fraction: Double
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val currentchannel = channels[i]
    val emitHorizontalRail =
        currentchannel == selectedChannel
    val objectBackgroundColor = if (emitHorizontalRail) {
        // The selected tab gets the theme accent at 16% alpha as its background.
        theme.accent.copy(alpha = 0.16f)
    } else {
        // Tabs that are not selected get a faint 5% white fill instead of the accent.
        Color.White.copy(alpha = 0.05f)
    }
    val animateColorAsStateTop = animateColorAsState(
        objectBackgroundColor,
        tween(220),
        "channelSectionTabBg"
    )
    val objectBorderColor = if (emitHorizontalRail) {
        // Selected border: accent at 90% alpha and 1.5dp wide. Unselected: 12% white and 1dp.
        theme.accent.copy(alpha = 0.9f)
    } else {
        Color.White.copy(alpha = 0.12f)
    }
    val animateColorAsStateBottom = animateColorAsState(
        objectBorderColor,
        tween(220),
        "channelSectionTabBorder"
    )
    val modifier = Modifier
        .heightIn(min = 40.dp)
    val accentColor = theme.accent
    val selectableCircularRevealOffscreen = remember(emitHorizontalRail, accentColor) {
        // Keyed on the selection and the accent, so the draw lambda is rebuilt only when either
        // changes. drawBehind comes before clip in the chain, so this drawing is not cut to the
        // rounded shape.
        GlowDrawBehind(emitHorizontalRail, accentColor)
    }
    val surfaceColor = modifier.drawBehind(selectableCircularRevealOffscreen)
    val freeTrialIcon = 26f
    val chipBoxRow = surfaceColor
        .clip(RoundedCornerShape(freeTrialIcon.dp))
    val freeTrialGrantedAt = Role.Tab
    val selectableCircularRevealTopStatic = remember(onSelect, currentchannel) {
        // Remembered per callback and channel so the click handler stays the same instance across
        // recompositions. It is passed as onClick together with Role.Tab.
        UiActionRunner(6, onSelect, currentchannel)
    }
    val bgClip = chipBoxRow.selectable(
        selected = emitHorizontalRail,
        role = freeTrialGrantedAt,
        onClick = selectableCircularRevealTopStatic
    )
    val contentWidth = RoundedCornerShape(freeTrialIcon.dp)
    val surfaceColor2 = animateColorAsStateTop.value
    val dp = if (emitHorizontalRail) 1.5.dp else 1.dp
    val freeTrialSeenAt = BorderStroke(
        dp,
        animateColorAsStateBottom.value
    )
    val paymentHistoryTotal = tabLabels
    val paymentHistoryPage = fraction
    Surface(
        modifier = bgClip,
        shape = contentWidth,
        color = surfaceColor2,
        border = freeTrialSeenAt
    ) {
        // Receives the channel, the theme, the selection flag, the label map, the badge list and
        // the fraction unchanged.
        ChannelSectionTabContent(
            currentchannel,
            theme,
            emitHorizontalRail,
            paymentHistoryTotal,
            badges,
            paymentHistoryPage
        )
    }
}
