/*
 * Builds the animation settings section: a title, a hint and a master reduce-motion toggle. While
 * that toggle is off, the section also shows the emoji block, a music-effects toggle, a cat toggle
 * and, while the cat is shown, a row of size choices. Each control reads its current value from
 * AppSettings or CatSettings during composition and writes back only through their setters. The
 * section keeps no state of its own beyond remembered callbacks.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cat.CatSettings
import app.settings.AppSettings
import app.theme.AppColors

val SettingsAnimationSection: @Composable () -> Unit = {
	Column(modifier = Modifier.padding(20.dp)) {
		SectionTitle("Анимации")
		Spacer(Modifier.height(8.dp))
		Text(
			text = "Украшения в чате можно выключить — целиком или по отдельности. Выключенная анимация не тратит ни батарею, ни трафик.",
			color = AppColors.ThemeAccents.tertiaryState,
			fontSize = 11.sp,
			lineHeight = 16.sp
		)
		Spacer(Modifier.height(14.dp))
		val reduceMotion = AppSettings.reduceMotion.value
		// Remembered without keys because the lambda captures nothing that changes; one instance
		// serves every recomposition, so SettingsToggleRow keeps receiving the same callback.
		val onReduceMotionChange = remember { { enabled: Boolean -> AppSettings.setReduceMotion(enabled) } }
		SettingsToggleRow(
			"Без движения",
			"Главный выключатель: гасит все эффекты сразу",
			reduceMotion,
			onReduceMotionChange
		)
		// Read again rather than taken from reduceMotion; turning the master toggle on drops every
		// control below it from composition, and turning it off brings them all back.
		if (!AppSettings.reduceMotion.value) {
			Spacer(Modifier.height(4.dp))
			HorizontalDivider(color = AppColors.ThemeAccents.accentLilac)
			Spacer(Modifier.height(10.dp))
			emojiAnimationSettingsBlock()
			Spacer(Modifier.height(4.dp))
			HorizontalDivider(color = AppColors.ThemeAccents.accentLilac)
			Spacer(Modifier.height(4.dp))
			val hapticsEnabled = AppSettings.hapticsEnabled.value
			// Bound to hapticsEnabled: this row reads and writes that setting through AppSettings.
			val onHapticsChange = remember { { enabled: Boolean -> AppSettings.setHapticsEnabled(enabled) } }
			SettingsToggleRow(
				"Эффекты на музыке",
				"Петля вокруг музыкального сообщения при воспроизведении",
				hapticsEnabled,
				onHapticsChange
			)
			Spacer(Modifier.height(4.dp))
			HorizontalDivider(color = AppColors.ThemeAccents.accentLilac)
			Spacer(Modifier.height(4.dp))
			val isVisible = CatSettings.isVisible()
			val onVisibleChange = remember { { visible: Boolean -> CatSettings.setVisible(visible) } }
			SettingsToggleRow(
				"Котик в чате",
				"Ходит по сообщениям и фото, встречает новые сообщения",
				isVisible,
				onVisibleChange
			)
			// The size row depends on the same isVisible result as the toggle above, so switching
			// the cat off removes the size choices too.
			if (CatSettings.isVisible()) {
				Spacer(Modifier.height(12.dp))
				Text(
					"Размер котика",
					color = AppColors.ThemeAccents.accentRose,
					fontSize = 11.sp,
					fontWeight = FontWeight.Bold
				)
				Spacer(Modifier.height(8.dp))
				Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
					// Sizes are compared with sizeValue.intValue, so at most one chip is
					// highlighted when sizes are distinct, and none if the stored size matches no
					// option. weight(1f) splits the width equally: three options each get a third
					// of the row minus two 8 dp gaps.
					for ((size, label) in CatSettings.sizeOptions) {
						val selected = CatSettings.sizeValue.intValue == size
						// Keyed by size, so each chip in the loop keeps a callback for its own
						// size even if the option list changes order.
						val onSelect = remember(size) { { CatSettings.setSize(size) } }
						Surface(
							modifier = Modifier.weight(1f).clickable(onClick = onSelect),
							shape = RoundedCornerShape(12.dp),
							color = if (selected) AppColors.ThemeAccents.accent.copy(alpha = 0.16f) else Color.Transparent,
							border = BorderStroke(
								1.dp,
								if (selected) AppColors.ThemeAccents.accent.copy(alpha = 0.55f) else AppColors.ThemeAccents.accentLilac
							)
						) {
							// LabelText returns a function that is invoked here with the current
							// composer and 0, composing the label inside this chip.
							LabelText(label, selected)(currentComposer, 0)
						}
					}
				}
			}
		}
	}
}
