/*
 * Draws one reaction pill: an animated emoji and its count in a rounded, bordered row. While
 * active, the fill and border switch to the theme accent; otherwise they are faint white. The
 * whole pill is the tap target.
 */
@file:JvmName("ReactionChipKt")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.emoji.EmojiAnimations
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment

/**
 * One reaction under a comment (CommentRowContent): [emoji] and its [count], filled with the accent
 * of [colors] while [active] (the reaction is mine); a tap runs [onClick]. [isAnimated] plays the emoji.
 */
@Composable
fun ReactionChip(emoji: String, count: Int, active: Boolean, onClick: () -> Unit, modifier: Modifier, colors: app.theme.ThemeColors, isAnimated: Boolean) {
    // One shape serves both the clip and the border, so the outline follows the rounded corners.
    val shape = RoundedCornerShape(12.dp)
    // The caller's modifier comes first. The clip comes before the background so the fill is
    // rounded, and clickable comes before padding so the padded area also takes taps.
    Row(
        modifier.clip(shape)
            .background(if (active) colors.accent.copy(alpha = 0.32f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (active) colors.accent else Color.White.copy(alpha = 0.12f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The emoji animates only when isAnimated is set; a 14sp glyph sits in an 18dp box.
        EmojiAnimations.AnimatedEmoji(emoji = emoji, modifier = Modifier.size(18.dp), fontSize = 14.sp, animate = isAnimated)
        // The leading space separates the count from the emoji. The count is shown unchanged, so 0
        // displays as " 0".
        Text(" $count", color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
    }
}
