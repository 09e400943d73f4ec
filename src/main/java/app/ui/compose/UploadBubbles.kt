package app.ui.compose

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/**
 * The outgoing photo [bytes] while it uploads: the picture, the [caption], the progress bar at
 * [progress] (0..1), the bytes [sent] of [total] and the upload [stage].
 */
@Composable
fun PhotoUploadBubble(bytes: ByteArray?, caption: String, progress: Float, sent: Long, total: Long, stage: String) =
    // Recomposed alone, the bubble runs again with the same arguments (MediaContentWrapper, variant 1).
    currentComposer.restartable(1093418562, MediaContentWrapper(bytes, caption, progress, sent, total, stage, 0, 1) as (Composer, Int) -> Unit) {
    val bitmap = remember(bytes) { bytes?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() } }
    UploadBubble(caption, progress, sent, total, stage) {
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // The ring with the percentage over the picture.
        Box(Modifier.align(Alignment.Center)) { UploadProgressIndicator(androidx.compose.runtime.rememberUpdatedState(progress))() }
    }
}

/**
 * The outgoing video [uri] while it uploads: a video mark, the [caption], the progress bar at
 * [progress] (0..1), the bytes [sent] of [total] and the upload [stage].
 */
@Composable
fun VideoUploadBubble(uri: Uri?, caption: String, progress: Float, sent: Long, total: Long, stage: String) =
    // Recomposed alone, the bubble runs again with the same arguments (MediaContentWrapper, variant 0).
    currentComposer.restartable(-1519204377, MediaContentWrapper(uri, caption, progress, sent, total, stage, 0, 0) as (Composer, Int) -> Unit) {
    // The video's frame behind the mark (ProduceThumbnailState); none below API 29.
    val context = androidx.compose.ui.platform.LocalContext.current
    val thumbnail = androidx.compose.runtime.produceState<Any?>(null, uri) { uri?.let { ProduceThumbnailState(context, it) } }
    UploadBubble(caption, progress, sent, total, stage) {
        (thumbnail.value as? android.graphics.Bitmap)?.let { Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        Icon(Icons.Default.Videocam, contentDescription = null, tint = ThemeAccents.textPrimary, modifier = Modifier.align(Alignment.Center).size(40.dp))
        // The ring with the percentage around the video mark.
        Box(Modifier.align(Alignment.Center)) { UploadProgressContent2(androidx.compose.runtime.rememberUpdatedState(progress))() }
    }
}

@Composable
private fun UploadBubble(caption: String, progress: Float, sent: Long, total: Long, stage: String, preview: @Composable BoxScope.() -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier.widthIn(max = 260.dp).clip(shape).background(ThemeAccents.card).padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp)).background(ThemeAccents.surfaceHigh),
            content = preview
        )
        if (caption.isNotBlank()) {
            Text(caption, color = ThemeAccents.textPrimary, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        LinearProgressIndicator(
            progress = ClampedFloat(progress) as () -> Float,
            modifier = Modifier.fillMaxWidth(),
            color = ThemeAccents.accent,
            trackColor = ThemeAccents.surfaceHigh
        )
        val amount = if (total > 0L) "${formatFileSize(sent)} из ${formatFileSize(total)}" else "${(progress.coerceIn(0f, 1f) * 100).toInt()}%"
        // The upload chip: a small ring at the progress beside the stage and amount (its ring at full alpha: a guess).
        UploadProgressContent(androidx.compose.runtime.rememberUpdatedState(progress.coerceIn(0f, 1f)),
            if (stage.isNotBlank()) "$stage · $amount" else "Отправка · $amount", androidx.compose.runtime.rememberUpdatedState(1f))(currentComposer, 0)
    }
}
