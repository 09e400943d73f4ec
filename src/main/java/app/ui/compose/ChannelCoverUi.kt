/*
 * Shows a channel's cover image: the stored Base64 cover string is decoded off the main thread
 * into a Bitmap and drawn as a cropped card background or a full-area wallpaper, under gradient
 * scrims tinted from the channel palette. Overloads that take ThemeColors convert it with
 * toChannelPalette and delegate to the palette versions. The dialog keys its preview on the cover
 * string in vm.channelCovers, so a new string there makes it load again, and it starts the read of
 * a photo the user picks.
 */
@file:JvmName("ChannelCoverUi")
package app.ui.compose

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme

// Loads the stored cover of the channel as a bitmap; null while loading or when there is none.
@Composable
internal fun rememberChannelCover(channelId: String?, vm: GarrotecViewModel): Bitmap? {
    // The key is the cover string itself, or "" when there is no channel id or no stored entry, so
    // the produced state restarts only when the stored cover actually changes.
    val key = channelId?.let { vm.channelCovers[it] } ?: ""
    return produceState<Bitmap?>(initialValue = null, key) {
        // Decoding runs on Dispatchers.IO because large Base64 payloads and bitmap decoding would
        // stall composition on the main thread; an empty key gives null with no decode attempt.
        value = if (key.isEmpty()) null else withContext(Dispatchers.IO) {
            // runCatching turns malformed Base64 into null instead of a crash, and
            // BitmapFactory.decodeByteArray also yields null for bytes that are not an image.
            runCatching {
                Base64.decode(key, Base64.DEFAULT)
                    .takeIf { it.isNotEmpty() }
                    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }.getOrNull()
        }
    }.value
}

/**
 * Layers are drawn in declaration order, so each later Box paints over the photo: the crop fills
 * the card, then the scrims keep foreground content readable.
 */
@Composable
@JvmName("drawChannelCardPhoto")
internal fun ChannelCardPhoto(photo: ImageBitmap, palette: AppTheme.ChannelPalette, modifier: Modifier) {
    Box(modifier) {
        Image(
            photo, contentDescription = null,
            contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()
        )
        // Horizontal scrim in the card's end colour fades from alpha 0.92 at the left edge through
        // 0.72 at the middle to 0.12 at the right, so the photo shows mostly on the right.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to palette.cardEnd.copy(alpha = 0.92f),
                    0.5f to palette.cardEnd.copy(alpha = 0.72f),
                    1f to palette.cardEnd.copy(alpha = 0.12f)
                )
            )
        )
        // Transparent down to 55% of the height, then darkening to 35% black at the bottom edge.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0.55f to Color.Transparent,
                    1f to Color.Black.copy(alpha = 0.35f)
                )
            )
        )
    }
}

/** [ChannelCardPhoto] for the screens that carry their colours as a hue scheme (ThemeColors). */
@Composable
@JvmName("drawChannelCardPhoto")
internal fun ChannelCardPhoto(photo: ImageBitmap, colors: app.theme.ThemeColors, modifier: Modifier) =
    ChannelCardPhoto(photo, colors.toChannelPalette(), modifier)

/** [ChannelWallpaper] for the screens that carry their colours as a hue scheme (ThemeColors). */
@Composable
@JvmName("drawChannelWallpaper")
internal fun ChannelWallpaper(photo: Bitmap, colors: app.theme.ThemeColors, modifier: Modifier = Modifier) =
    ChannelWallpaper(photo, colors.toChannelPalette(), modifier)

/**
 * Arguments are positional, so their order must match the parameter order of the ChannelPalette
 * constructor.
 */
fun app.theme.ThemeColors.toChannelPalette() =
    AppTheme.ChannelPalette(accent, background, surface, text, muted, outline, hue)

@Composable
@JvmName("drawChannelWallpaper")
internal fun ChannelWallpaper(photo: Bitmap, palette: AppTheme.ChannelPalette, modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxSize()
    ) {
        Image(
            photo.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop
        )
        // The top starts at 38% black and blends into the palette background, 66% opaque at 30% of
        // the height and 90% at the bottom, so lower content sits on a near-solid background.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = 0.38f),
                    0.30f to palette.bg.copy(alpha = 0.66f),
                    1f to palette.bg.copy(alpha = 0.90f)
                )
            )
        )
    }
}

/**
 * The channel's cover: the preview loaded by [ChannelCoverLoader], the hint and the pick and
 * remove buttons (ChannelCoverContent); a picked photo is read (LoadAttachmentBytes) and sent
 * (ChannelCoverUploader); «Закрыть» is ScreenLambda 1 (ChannelCoverUi.kt:162).
 */
@Composable
internal fun ChannelCoverDialog(
    vm: GarrotecViewModel,
    channel: Channel,
    palette: AppTheme.ChannelPalette,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The hue scheme is rebuilt only when the channel's accent hue changes, not on every
    // recomposition.
    val colors = androidx.compose.runtime.remember(channel.accentHue) { app.theme.ThemeColorSchemes.buildHueScheme(channel.accentHue) }
    // Empty when the channel has no stored cover.
    val coverId = vm.channelCovers[channel.channelId].orEmpty()
    // Keyed on coverId, so the preview loads again whenever the stored cover changes; it stays
    // null until the loader sets a value.
    val cover = produceState<Bitmap?>(null, coverId) { ChannelCoverLoader(coverId, vm, 0, channel.channelId)(this) }.value
    // GetContent delivers null when the user cancels, which is ignored; otherwise the read runs on
    // IO in the composition scope and is cancelled if the dialog leaves composition.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { u: Uri? ->
        if (u != null) scope.launch(Dispatchers.IO) { LoadAttachmentBytes(context, u, vm) }
    }
    // The dialog container uses the card end colour from the palette, while the button and content
    // are drawn with the hue scheme built above.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { app.call.ui.ScreenLambda(1, colors, onDismiss)(androidx.compose.runtime.currentComposer, 0) },
        containerColor = palette.cardEnd,
        title = { Text("Обложка канала") },
        text = { ChannelCoverContent(colors, vm, pickPhoto, channel, cover) },
    )
}
