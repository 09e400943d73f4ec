package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import su.garrotec.viewmodel.GarrotecViewModel

/** Avatar pieces shared by the profile, channel and chat headers. */
object ProfileComponents {
    /**
     * The avatar picture stored under [mediaId], filling [modifier] (callers clip it to a
     * circle). While it loads, when [mediaId] is blank or when it can't be loaded, the [fallback]
     * letters are shown at [fontSize] over the accent gradient.
     */
    @Composable
    fun mediaAvatarCircle(model: GarrotecViewModel, mediaId: String, fallback: String, modifier: Modifier, fontSize: TextUnit) {
        val bitmap = produceState<Bitmap?>(null, mediaId) {
            value = if (mediaId.isBlank()) null else model.loadAvatarBitmap(mediaId)
        }.value
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
        } else {
            Box(
                modifier.background(Brush.linearGradient(listOf(AccentColor, sparkleColorTwo))),
                contentAlignment = Alignment.Center
            ) {
                Text(fallback, color = Color.White, fontSize = fontSize, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** Chat-panel text helpers. */
object ChatPanel {
    /**
     * The public ID shown like a phone number: its digits in groups of three, e.g. "1234567"
     * gives "123 456 7"; an ID without digits gives "".
     */
    @JvmStatic
    fun formatPhoneNumber(publicId: String): String =
        publicId.filter { it.isDigit() }.chunked(3).joinToString(" ")
}

/** Accent of the chat list's pills and badges: the theme's primary accent. */
val AccentColor: Color get() = app.theme.ThemeAccents.getPrimaryState()

/** Dot that marks someone as online. */
val OnlineColor: Color get() = app.theme.ThemeAccents.accentGreen
