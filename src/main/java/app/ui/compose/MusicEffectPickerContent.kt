/*
 * Draws the body of the music-effect dialog: a header with the track title, a row of effect chips,
 * a notice when the effect list is empty, a card that raises the throw flag, and a cancel/apply
 * row. The caller owns both MutableState objects. This code reads `selectedState` to highlight a
 * chip, writes it on a chip tap, and only ever sets `throwState` to true. Apply hands the current
 * selection to `onApply` and does nothing while the selection is null.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Содержимое диалога оформления музыки: выбор эффекта, бросок трека
 * пальцем и кнопки отмены и применения.
 */
@Composable
fun MusicEffectPickerContent(
    effect: MusicMessage,
    selectedState: MutableState<MusicMessage?>,
    effects: List<MusicMessage>,
    throwState: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onApply: (MusicMessage) -> Unit
) {
    Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = "Оформление музыки",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A blank title, such as "" or "   ", shows the placeholder text instead of an empty line.
        val trackTitle = effect.title
        Text(
            text = if (trackTitle.isBlank()) "Без названия" else trackTitle,
            color = AppTheme.Palette.getPrimaryState(),
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = "Эффект хранится на сервере и не увеличивает APK",
            color = AppTheme.Palette.getAccentRose(),
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(14.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(effects) { item ->
                val selected = selectedState.value?.id == item.id
                // Clip comes before background so the fill gets rounded corners. Clickable comes
                // before padding, so the padded area also takes taps, and a tap replaces any
                // earlier selection.
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(if (selected) AppTheme.Palette.getPrimaryState() else AppTheme.Palette.getPanel()).border(1.dp, if (selected) Color.Transparent else AppTheme.Palette.getSeparator(), RoundedCornerShape(12.dp)).clickable(onClickLabel = item.title) { selectedState.value = item }.padding(horizontal = 8.dp, vertical = 7.dp)
                ) {
                    Text(
                        text = item.title,
                        color = if (selected) Color.White else AppTheme.Palette.getAccentRose(),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // With no effects the LazyRow renders nothing and this notice appears instead. Apply stays
        // shown but only acts if `selectedState` already held a value.
        if (effects.isEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "Каталог эффектов пока недоступен. Музыку можно отправить без оформления.",
                color = AppTheme.Palette.getAccentRose(),
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        // Tapping the card only sets `throwState` to true, and nothing in this composable sets it
        // back to false. The gradient fill uses translucent copies of the border colours, so the
        // border reads stronger than the fill.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFFFF4FA3).copy(alpha = 0.22f),
                        Color(0xFF8C52FF).copy(alpha = 0.16f)
                    )
                )
            ).border(1.dp, Brush.horizontalGradient(listOf(Color(0xFFFF4FA3), Color(0xFF8C52FF))), RoundedCornerShape(16.dp)).clickable(onClickLabel = "Бросить трек пальцем") { throwState.value = true }.padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "🎯", fontSize = 24.sp)
            Spacer(modifier = Modifier.width(12.dp))
            // The weight gives the text column whatever width the emoji and spacer leave, so the
            // long hint wraps inside the card instead of overflowing it.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "Бросить пальцем",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Послушайте сами и киньте трек в аватар собеседника — он прилипнет к нему",
                    color = AppTheme.Palette.getAccentRose(),
                    fontSize = 13.sp,
                    lineHeight = 17.sp
                )
            }
        }
        Spacer(modifier = Modifier.height(14.dp))
        Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both buttons use weight(1f), so they split the row width equally.
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                border = BorderStroke(1.dp, AppTheme.Palette.getAccentLilac().copy(alpha = 0.65f)),
                content = ButtonContents.dismissContent
            )
            // The selection is passed through `let`, so a null selection never reaches `onApply`.
            // The `effect` parameter is used only for the title display and is not what gets
            // applied.
            Button(
                onClick = { selectedState.value?.let(onApply) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.Palette.getPrimaryState()
                ),
                content = SendButtonContent2
            )
        }
    }
}
