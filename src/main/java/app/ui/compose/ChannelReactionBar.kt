package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import app.theme.ThemeColors

/** The reactions under a channel post or comment. */
object ChannelReactionBar {
    /** The emojis offered for a reaction, in the bar's order. */
    @JvmField
    val reactionEmojis: List<String> = AppSettings.reactionEmojis

    /**
     * One reaction chip: [emoji] and its [count] (hidden at 0); the user's own reaction
     * ([selected]) is outlined in the accent colour. A tap calls [onClick].
     */
    /**
     * The bar: a chip ([ReactionOption]) per emoji of [reactionEmojis] with its count from [counts],
     * [selected] marking the user's own; a tap hands the emoji to [onReact].
     */
    @JvmStatic
    @Composable
    fun ReactionBar(theme: ThemeColors, counts: Map<*, *>, selected: String, onReact: (String) -> Unit) =
        androidx.compose.runtime.currentComposer.restartable(1338517313, pelvivel.ComposeSlotLambda(theme, counts, selected, onReact, 0, 11) as (androidx.compose.runtime.Composer, Int) -> Unit) {
            Row(Modifier.horizontalScroll(androidx.compose.foundation.rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                reactionEmojis.forEach { emoji ->
                    ReactionOption(emoji, (counts[emoji] as? Number)?.toInt() ?: 0, emoji == selected, theme) { onReact(emoji) }
                }
            }
        }

    @JvmStatic
    @Composable
    fun ReactionOption(emoji: String, count: Int, selected: Boolean, theme: ThemeColors, onClick: () -> Unit) {
        val shape = RoundedCornerShape(14.dp)
        Row(
            Modifier
                .height(28.dp)
                .clip(shape)
                .background(if (selected) theme.accent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.06f))
                .border(1.dp, if (selected) theme.accent.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.10f), shape)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(emoji, fontSize = 14.sp)
            if (count > 0) {
                Text(
                    count.toString(),
                    color = if (selected) theme.accent else theme.muted,
                    fontSize = 12.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}
