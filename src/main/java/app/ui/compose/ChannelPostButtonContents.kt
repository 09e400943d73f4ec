package app.ui.compose

import androidx.compose.runtime.currentComposer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/*
 * The labels of the post composer's attachment buttons (ChannelPostButtons) in a theme's colours:
 * a 16 dp icon, a 6 dp gap and a 12 sp label, like the palette versions of these buttons.
 */

/** «Фото»: attach a photo (the PhotoButtonContent piece). */
@Composable
fun RowScope.PhotoButtonContent(theme: ThemeColors) = PhotoButtonContent(colors = theme).invoke(this, currentComposer, 0)

/** «Видео»: attach a video (the VideoButtonContent piece). */
@Composable
fun RowScope.VideoButtonContent(theme: ThemeColors) = VideoButtonContent(
    colors = AppTheme.ChannelPalette(theme.accent, theme.background, theme.surface, theme.text, theme.muted, theme.outline, theme.hue),
).invoke(this, currentComposer, 0)

/** [theme] as the palette the button labels take. */
private fun paletteOf(theme: ThemeColors) =
    AppTheme.ChannelPalette(theme.accent, theme.background, theme.surface, theme.text, theme.muted, theme.outline, theme.hue)

/** «Файл»: attach a file (AttachButtonContent). */
@Composable
fun RowScope.AttachButtonContent(theme: ThemeColors) = AttachButtonContent(paletteOf(theme)).invoke(this)

/** «Текст»: load the post's text from a text file (OutlinedButtonIconTextContent). */
@Composable
fun RowScope.OutlinedButtonIconTextContent(theme: ThemeColors) = OutlinedButtonIconTextContent(paletteOf(theme))

/** «Обложка»: pick the post's cover picture (CoverButtonContent). */
@Composable
fun RowScope.CoverButtonContent(theme: ThemeColors) = invoke(paletteOf(theme))

/**
 * Whether the post composer is busy with [state]: a flag that is set, a non-empty text (an upload's
 * status line) or any other non-null value (the item being uploaded).
 */
fun isPostBusy(state: MutableState<*>): Boolean = when (val value = state.value) {
    null -> false
    is Boolean -> value
    is CharSequence -> value.isNotEmpty()
    else -> true
}
