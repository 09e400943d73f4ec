package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import app.theme.AppColors

/** The emoji animation levels offered in the settings, as stored in AppSettings.columnCount. */
private val emojiLevelOptions = listOf(2 to "Ярко", 1 to "Спокойно", 0 to "Выкл.")

/**
 * The emoji part of the animation settings: how lively animated emoji are (vivid, calm or off),
 * «Живое касание», «Живой статус» and the emoji of the explosion reaction. Every choice is written
 * through AppSettings, which saves it.
 */
@Composable
fun emojiAnimationSettingsBlock() {
    Column {
        Text(
            "Анимация эмодзи",
            color = AppColors.ThemeAccents.accentRose,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((level, label) in emojiLevelOptions) {
                val selected = AppSettings.columnCount.value == level
                emojiSettingsChip(label, selected, Modifier.weight(1f)) { AppSettings.setColumnCount(level) }
            }
        }
        Spacer(Modifier.height(10.dp))
        SettingsToggleRow(
            "Живое касание",
            "Эмодзи в сообщениях откликаются на касание",
            AppSettings.animationsEnabled.value,
            { enabled: Boolean -> AppSettings.setAnimationsEnabled(enabled) }
        )
        SettingsToggleRow(
            "Живой статус",
            "Анимированный эмодзи-статус в профиле и в чатах",
            AppSettings.vibrationEnabled.value,
            { enabled: Boolean -> AppSettings.setVibrationEnabled(enabled) }
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Эмодзи для взрыва",
            color = AppColors.ThemeAccents.accentRose,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (emoji in AppSettings.reactionEmojis) {
                val selected = AppSettings.defaultReaction.value == emoji
                emojiSettingsChip(emoji, selected, Modifier.size(36.dp)) { AppSettings.setDefaultReaction(emoji) }
            }
        }
    }
}

/** A choice chip of the emoji settings, outlined in the accent when [selected]. */
@Composable
private fun emojiSettingsChip(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) AppColors.ThemeAccents.accent.copy(alpha = 0.16f) else Color.Transparent,
        border = BorderStroke(
            1.dp,
            if (selected) AppColors.ThemeAccents.accent.copy(alpha = 0.55f) else AppColors.ThemeAccents.accentLilac
        )
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 8.dp),
            textAlign = TextAlign.Center,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
