/*
 * Draws a full-width warning row for the open chat: a warning glyph, then a gold title naming the
 * chat and a smaller rose hint below it. The whole body runs through currentComposer.restartable
 * with a ScreenRecomposer built from the view model. The only state it changes is
 * viewModel.showKeyVerification, which a tap sets to true.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.ScreenRecomposer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.Palette

/**
 * Whole-row banner that warns the peer's key changed; tapping anywhere on it opens the peer's key
 * check (showKeyVerification), as its text asks.
 */
@Composable
fun KeyChangedBanner(viewModel: GarrotecViewModel) = currentComposer.restartable(893406021, ScreenRecomposer(viewModel, 0, 12) as (Composer, Int) -> Unit) {
    // clickable comes before padding, so the 12dp padding is part of the tappable area too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { viewModel.showKeyVerification = true }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("⚠", fontSize = 18.sp)
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text column all width left after the glyph and the 8dp spacer, so a
        // long chat name wraps inside the row.
        Column(Modifier.weight(1f)) {
            // The name is read from viewModel.currentChatName on every composition, so the title
            // follows whichever chat is current.
            Text(
                "Ключ " + viewModel.currentChatName + " изменился",
                color = Palette.AccentGold,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                "Возможно новое устройство — или перехват. Нажмите, чтобы проверить.",
                color = Palette.AccentRose,
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
        }
    }
}
