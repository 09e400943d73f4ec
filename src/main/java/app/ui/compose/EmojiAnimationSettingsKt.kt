/*
 * Builds a settings block for emoji animation: a three-way level picker, two toggle rows and a row
 * for picking the default reaction emoji. Each control reads its current value from AppSettings
 * while composing and writes changes back through an AppSettings setter, so the block keeps no
 * state of its own. The level read near the top decides which chip is highlighted and whether the
 * live-touch toggle is shown. Both chip rows share the same selected and unselected styling built
 * with ModifierHelper helpers.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import app.theme.AppColors
import app.compose.ModifierHelper

/**
 * Takes no parameters. It is meant to sit inside a parent settings screen, because its Column only
 * fills the width and adds no outer padding.
 */
@androidx.compose.runtime.Composable
public fun EmojiAnimationSettingsBlock() {
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        androidx.compose.material3.Text(
            text = "Живые смайлы",
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 15.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        // ModifierHelper.spacer takes its size as a float plus a base Modifier. The gaps are 2
        // under a heading, 8 before a chip row and 4 around dividers and toggles.
        ModifierHelper.spacer(2f, androidx.compose.ui.Modifier)
        androidx.compose.material3.Text(
            text = "Ярко — свечение, слёзы, сердечки, конфетти. Спокойно — только движение. Выкл — обычные смайлы.",
            color = AppColors.accentLilac,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
        ModifierHelper.spacer(8f, androidx.compose.ui.Modifier)
        // The level is read once and reused for the chip highlighting and the toggle condition
        // below. It is stored and written through columnCount and setColumnCount, not through a
        // setting of its own.
        val mode = AppSettings.columnCount.value
        // Animation levels: 2 = vivid, 1 = calm, 0 = off
        val options = listOf(
            2 to "✨ Ярко",
            1 to "🙂 Спокойно",
            0 to "⏸ Выкл"
        )
        // Each chip gets weight 1, so the three chips split the row width equally after the two 6
        // dp gaps.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            // The chips are drawn in list order, vivid first. A chip counts as selected when its
            // key equals the stored level, so a stored value outside 0 to 2 leaves every chip
            // unselected.
            options.forEach { (key, label) ->
                val selected = mode == key
                // The modifier chain is applied in order: the weight, then a 12-radius rounding,
                // then the tint, then the border, then the click handler and finally the vertical
                // padding. Because the click handler comes before the padding, the padded area
                // also responds to taps. For example, if the level is 1, only the calm chip gets
                // the 18% primary tint, an 80% primary border and bold white text.
                androidx.compose.foundation.layout.Box(
                    modifier = ModifierHelper.roundedBorder(
                        12f,
                        ModifierHelper.rounded(androidx.compose.ui.Modifier.weight(1.0f), 12f).background(
                            color = if (selected) AppColors.primaryState.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.04f)
                        ),
                        1.dp,
                        if (selected) AppColors.primaryState.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.1f)
                    ).clickable { AppSettings.setColumnCount(key) }
                        .padding(vertical = 9.dp),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) { androidx.compose.material3.Text(
                    text = label,
                    color = if (selected) Color.White else AppColors.accentRose,
                    fontSize = 12.sp,
                    fontWeight = if (selected) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Normal
                ) }
            }
        }
        // The live-touch toggle is shown only when animation is not off. At level 0 the divider
        // and the toggle are left out entirely.
        if (mode != 0) {
            ModifierHelper.spacer(4f, androidx.compose.ui.Modifier)
            androidx.compose.material3.HorizontalDivider(
                color = AppColors.divider
            )
            ModifierHelper.spacer(4f, androidx.compose.ui.Modifier)
            // The checked state is bound to animationsEnabled and writes through
            // setAnimationsEnabled.
            AccountScreens.SettingsToggleRow(
                title = "Живое касание",
                subtitle = "Коснитесь крупного смайла — у собеседника в открытом чате он «взорвётся» тоже",
                checked = AppSettings.animationsEnabled.value,
                onCheckedChange = { AppSettings.setAnimationsEnabled(it) }
            )
        }
        ModifierHelper.spacer(4f, androidx.compose.ui.Modifier)
        // The live-status row is shown at every level. Its state is bound to vibrationEnabled and
        // setVibrationEnabled.
        AccountScreens.SettingsToggleRow(
            title = "Живой статус",
            subtitle = "Собеседник видит, что вы записываете голосовое, снимаете кружок, выбираете стикер, смайл или фото",
            checked = AppSettings.vibrationEnabled.value,
            onCheckedChange = { AppSettings.setVibrationEnabled(it) }
        )
        ModifierHelper.spacer(10f, androidx.compose.ui.Modifier)
        androidx.compose.material3.Text(
            text = "💥 Реакция-взрыв",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        ModifierHelper.spacer(2f, androidx.compose.ui.Modifier)
        androidx.compose.material3.Text(
            text = "Стоит первой в меню сообщения. Любая реакция — в меню или касанием под сообщением — взрывается прямо под пальцем.",
            color = AppColors.accentLilac,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
        ModifierHelper.spacer(8f, androidx.compose.ui.Modifier)
        // The reaction row uses a 5 dp gap and weight 1 per chip, so every entry in reactionEmojis
        // gets an equal share of the width.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(5.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            // An emoji is highlighted when it equals the stored defaultReaction. If no entry
            // matches, nothing is highlighted.
            AppSettings.reactionEmojis.forEach { e ->
                val chosen = AppSettings.defaultReaction.value == e
                // The click handler is built with remember keyed on the emoji, so each chip keeps
                // the same handler object across recompositions until its emoji changes.
                androidx.compose.foundation.layout.Box(
                    modifier = ModifierHelper.roundedBorder(
                        12f,
                        ModifierHelper.rounded(androidx.compose.ui.Modifier.weight(1.0f), 12f).background(
                            color = if (chosen) AppColors.primaryState.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.04f)
                        ),
                        1.dp,
                        if (chosen) AppColors.primaryState.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.1f)
                    ).clickable(onClick = androidx.compose.runtime.remember(e) { app.chess.ui.EmojiStateAction(e, 2) } as () -> Unit)
                        .padding(vertical = 8.dp),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) { androidx.compose.material3.Text(
                    text = e,
                    fontSize = 20.sp
                ) }
            }
        }
    }
}
