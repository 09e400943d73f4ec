/*
 * Builds the scrollable body of a chat attachment sheet as a stateless composable that stores
 * nothing itself and reports every tap through a caller-supplied callback. The caller owns the
 * view-once flag: it passes the flag in as viewOnceEnabled and receives requested changes through
 * onViewOnceChange, so the card and its Switch change only after the caller recomposes with a new
 * value. The content runs top to bottom: a heading and subtitle, two rows of three action cells,
 * the view-once card, a section label, and two rows of two navigation cards.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.Hexagon
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.AppColors
import app.ui.modifier.roundedClip as roundedCorners
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each of the eleven click callbacks goes unchanged to exactly one cell or card. The view-once
 * pair is the only input that changes how anything here is drawn, since the card's tint and the
 * Switch position both derive from viewOnceEnabled.
 */
@Composable
fun ChatAttachmentSheetContent(
    viewOnceEnabled: Boolean,
    onViewOnceChange: (Boolean) -> Unit,
    onMediaClick: () -> Unit,
    onPhotoClick: () -> Unit,
    onVideoClick: () -> Unit,
    onAudioClick: () -> Unit,
    onDocumentClick: () -> Unit,
    onStickerClick: () -> Unit,
    onGamesClick: () -> Unit,
    onAppsClick: () -> Unit,
    onComputerClick: () -> Unit,
    onTimerClick: () -> Unit
) {
    // Modifier order matters here. The backdrop is added before verticalScroll, so it is not part
    // of the scrolled content. The inset and both paddings come after the scroll, so they sit
    // inside the scrolled content and move with it. The two padding calls add up, giving 16dp at
    // the sides, 4dp at the top, and 4 + 18 = 22dp below the navigation-bar inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .drawBehind { drawSheetBackdrop() }
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .padding(bottom = 18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Вложение", fontWeight = FontWeight.Bold, fontSize = 28.sp)
        Text("Файлы шифруются перед отправкой.", color = Color(0xFF9FB2D8), fontSize = 15.sp, modifier = Modifier.padding(bottom = 2.dp))

        // Every cell gets weight(1f), so the row's width minus two 10dp gaps is split evenly. For
        // example, 328dp of inner width gives (328 − 20) / 3 ≈ 102.7dp per cell.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Only this cell takes its tint from the theme accent, read during composition. The
            // other five action cells use fixed colours.
            AttachmentActionCell("Медиатека", Icons.Default.PhotoLibrary, AppColors.ThemeAccents.getPrimaryState(), onMediaClick, Modifier.weight(1f))
            AttachmentActionCell("Фото", Icons.Default.Photo, Color(0xFF35D6A6), onPhotoClick, Modifier.weight(1f))
            AttachmentActionCell("Видео", Icons.Default.Videocam, Color(0xFF8A7CFF), onVideoClick, Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            AttachmentActionCell("Музыка", Icons.Default.Audiotrack, Color(0xFFFF6FB5), onAudioClick, Modifier.weight(1f))
            AttachmentActionCell("Документ", Icons.Default.Description, Color(0xFF5B8CFF), onDocumentClick, Modifier.weight(1f))
            AttachmentActionCell("Стикеры", Icons.Default.EmojiEmotions, Color(0xFFFFBE4E), onStickerClick, Modifier.weight(1f))
        }

        // View-once toggle card; its gradient gets stronger while the option is on
        val viewAccent = Color(0xFFFF8A47)
        // The card's strength depends on the flag. When on, the edge alpha is 0.90 and the fill
        // alpha is 0.16; when off, they drop to 0.45 and 0.07. Both gradients run left to right
        // and fade into faint white.
        val switchAlpha = if (viewOnceEnabled) 0.90f else 0.45f
        val innerAlpha = if (viewOnceEnabled) 0.16f else 0.07f
        val switchInnerBrush = Brush.horizontalGradient(listOf(viewAccent.copy(alpha = innerAlpha), Color.White.copy(alpha = 0.03f)))
        val switchEdgeBrush = Brush.horizontalGradient(listOf(viewAccent.copy(alpha = switchAlpha), Color.White.copy(alpha = 0.08f)))

        // The border is given an explicit RoundedCornerShape(22.dp), matching the 22dp passed to
        // roundedCorners, so edge and fill share one radius. Because clickable comes before the
        // inner padding, the tap area covers the whole card, padding included.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .roundedCorners(22.dp)
                .background(brush = switchInnerBrush)
                .border(width = 1.dp, brush = switchEdgeBrush, shape = RoundedCornerShape(22.dp))
                .clickable(onClick = { onViewOnceChange(!viewOnceEnabled) })
                .padding(horizontal = 14.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The clip comes before background, so the 18% accent fill is cut to the circle. The
            // border reuses CircleShape so the outline follows the same edge.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .background(viewAccent.copy(alpha = 0.18f))
                    .border(1.dp, viewAccent.copy(alpha = 0.35f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Visibility, null, modifier = Modifier.size(26.dp), tint = Color(0xFFFF9A64))
            }

            Spacer(Modifier.width(14.dp))

            // weight(1f) gives the text column whatever width is left after the 50dp badge, the
            // 14dp and 8dp spacers and the Switch. A long subtitle therefore wraps onto more lines
            // instead of pushing the Switch out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Просмотр один раз", fontWeight = FontWeight.Bold, fontSize = 17.sp)
                Text("Фото или видео исчезнет после успешного просмотра", color = Color(0xFF9FB2D8), fontSize = 14.sp, lineHeight = 18.sp)
            }

            Spacer(Modifier.width(8.dp))

            // The Switch sends its new checked value straight to the same onViewOnceChange that
            // the card tap uses, so both paths reach the caller in the same way. When off, the
            // track is nearly transparent white with a faint border; when on, it takes the solid
            // accent.
            Switch(
                checked = viewOnceEnabled,
                onCheckedChange = onViewOnceChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = viewAccent,
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.White.copy(alpha = 0.08f),
                    uncheckedBorderColor = Color.White.copy(alpha = 0.18f)
                )
            )
        }

        // The 4dp start padding moves the label slightly in from the cell edges, and the 1sp
        // letter spacing spreads the capitals apart.
        Text("ЕЩЁ В ЧАТЕ", color = Color.White.copy(alpha = 0.55f), fontWeight = FontWeight.Bold, fontSize = 13.sp, letterSpacing = 1.sp, modifier = Modifier.padding(start = 4.dp, top = 2.dp))

        // Two equally weighted cards share the width minus a single 10dp gap, so each gets half of
        // what remains.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each navigation card receives a two-colour list. This one and the Timer card both
            // include the theme accent, in opposite positions: first here, last there.
            attachmentNavCard(
                modifier = Modifier.weight(1f),
                icon = Icons.Default.SportsEsports,
                title = "Игры",
                subtitle = "Шашки и шахматы",
                colors = listOf(AppColors.ThemeAccents.getPrimaryState(), AppColors.ThemeAccents.surfaceBlue),
                onClick = onGamesClick
            )
            attachmentNavCard(
                modifier = Modifier.weight(1f),
                icon = Icons.Outlined.Hexagon,
                title = "Приложения",
                subtitle = "Прямо в этом чате",
                colors = listOf(Color(0xFF8A5CFF), Color(0xFF5B3FD8)),
                onClick = onAppsClick
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            attachmentNavCard(
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Computer,
                title = "Компьютер",
                subtitle = "Чат и файлы на ПК",
                colors = listOf(AppColors.ThemeAccents.surfaceBlue, Color(0xFF2D5BFF)),
                onClick = onComputerClick
            )
            // This is the last card. Its list ends with the primary accent, the reverse of the
            // Games card, which starts with it.
            attachmentNavCard(
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Timer,
                title = "Таймер",
                subtitle = "Автоудаление",
                colors = listOf(Color(0xFF2EE6C5), AppColors.ThemeAccents.getPrimaryState()),
                onClick = onTimerClick
            )
        }
    }
}
