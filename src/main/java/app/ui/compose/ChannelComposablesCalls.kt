package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Search
import app.theme.ThemeColorSchemes
import app.theme.ThemeColors

/**
 * The colour scheme of the channel screens' dialogs. Unless a screen provides its channel's scheme,
 * it is the scheme built around the channels' default hue (190°, as AppTheme.ChannelPalette).
 */
val LocalScheme: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf { ThemeColorSchemes.buildHueScheme(190) }

/**
 * The colours of the hue slider's track: the accent that each hue step (every 30°) gives a channel,
 * closed with the 0° accent again so the track runs the whole circle.
 */
fun hueTrackColors(): List<Color> =
    (ThemeColorSchemes.hueSteps + 360).map { ThemeColorSchemes.buildHueScheme(it).accent }

/**
 * The channel screens' hue slider and glass dialog under one name, for the callers that reach them as
 * `ChannelComposables.x` (Java statics and Kotlin alike).
 */
object ChannelComposables {

    /** ChannelColorPickerDialog's confirm label (ActionLambda kind 0). Guess: its text is not known. */
    @JvmField val colorPickerButtonContent: @Composable RowScope.() -> Unit = { androidx.compose.material3.Text("Готово") }

    /** CreateChannelGroupDialog's confirm label (ActionLambda kind 1). Guess: its text is not known. */
    @JvmField val createGroupButtonContent: @Composable RowScope.() -> Unit = { androidx.compose.material3.Text("Создать") }

    @JvmStatic
    @Composable
    fun ChannelHueTrack(hue: Int, onHueChanged: (Int) -> Unit) = app.ui.compose.ChannelHueTrack(hue, onHueChanged)

    @JvmStatic
    @Composable
    fun ChannelsGlassDialog(
        title: String,
        onDismiss: () -> Unit,
        actions: (@Composable () -> Unit)? = null,
        dismissible: Boolean = true,
        content: @Composable ColumnScope.() -> Unit,
    ) = app.ui.compose.ChannelsGlassDialog(title, onDismiss, actions, dismissible, content)


    /** The share button's content in the invite QR card (InviteQrContent): ShareButtonContent2. */
    val buttonContent: @Composable RowScope.() -> Unit = ShareButtonContent2

    /** The photo button's content at the end of a post-option row: an "add photo" icon. */
    val iconButtonContent: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.AddPhotoAlternate,
            contentDescription = "Выбрать фото",
            tint = Color.White.copy(alpha = 0.82f),
        )
    }

    /** The channel search field's placeholder. */
    val searchPlaceholder: @Composable () -> Unit = {
        androidx.compose.material3.Text("Поиск", color = Color.White.copy(alpha = 0.5f))
    }

    /** The channel search field's leading magnifier icon (lambda-20). */
    @Suppress("UNCHECKED_CAST")
    val searchLeadingIcon: @Composable () -> Unit = ChannelSearchIconLambda.INSTANCE as @Composable () -> Unit
}
