/*
 * Draws a round face in three layers: a clipped background, an optional avatar under a dark veil,
 * and a camera icon on top. The restartable group reruns TextOrModifierInvoker with the same
 * avatarUrl and modifier when only this composable recomposes.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Face of the round video-message button while recording: the user's avatar cropped to a circle
 * under a camera mark; with no avatar only the mark on the circle's own background shows.
 */
@Composable
@NonRestartableComposable
fun VideoMessageCirclePreview(avatarUrl: String, modifier: Modifier = Modifier) = currentComposer.restartable(-1512925523, TextOrModifierInvoker(avatarUrl, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // The caller's modifier comes first, so its size sets the diameter. The clip comes before the
    // background, so the fill and all children are cut to the circle; in the other order the fill
    // would paint a square.
    Box(modifier = modifier.clip(CircleShape).background(AppTheme.Palette.circleBackground), contentAlignment = Alignment.Center) {
        // A blank or whitespace-only url skips both the image and the veil.
        if (avatarUrl.isNotBlank()) {
            // Coil loads the image asynchronously. Until it arrives, the veil darkens the plain
            // background.
            AsyncImage(
                model = coil.request.ImageRequest.Builder(LocalContext.current).data(avatarUrl).crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // This veil is drawn after the image, so it sits above it and keeps the white icon
            // readable on light photos.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))
        }
        // The icon is drawn last, so it stays on top. Only this layer carries a content
        // description for screen readers.
        Icon(Icons.Default.Videocam, contentDescription = "Видеосообщение", tint = Color.White, modifier = Modifier.size(28.dp))
    }
}
