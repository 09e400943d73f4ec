/*
 * Draws the placeholder for a channel section with no posts. It shows the section's icon tinted
 * from the palette, a bold heading naming the section, a one-line hint, and an Open button that
 * runs the caller's action.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelFilter

/**
 * The class holds its inputs as fields and is itself the composable content lambda, so an instance
 * can be passed wherever a composable () -> Unit slot is expected.
 */
internal class ChannelSectionEmptyContent(
    private val section: ChannelFilter,
    private val colors: AppTheme.ChannelPalette,
    private val canMark: Boolean,
    private val onAction: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    Column(
        Modifier.padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            ChannelSectionsUi.sectionIcon(section),
            null,
            modifier = Modifier.size(30.dp),
            tint = colors.iconColor,
        )
        Spacer(Modifier.height(10.dp))
        Text("В разделе «${section.title}» пока пусто", color = Color.White, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text(
            when {
                // The order of the branches matters. HOT and MEDIA get fixed hints before canMark
                // is checked, so canMark changes nothing for those two sections. For any other
                // section, canMark true shows the mark-this-section hint and false shows the
                // nothing-filed-yet hint.
                section == ChannelFilter.HOT -> "Сюда попадают публикации, на которые отвечают реакциями и комментариями"
                section == ChannelFilter.MEDIA -> "Сюда попадают публикации с фото и видео"
                canMark -> "Отметьте этот раздел при публикации"
                else -> "Автор ещё ничего сюда не отнёс"
            },
            color = AppTheme.Palette.textSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onAction,
            shape = RoundedCornerShape(12.dp),
        ) { Text("Открыть") }
    }
    }
}
