package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import modifiers.roundedClip
import su.garrotec.R
import su.garrotec.viewmodel.Message
import app.ui.compose.AppTheme

object StickerDefaults {

    @Composable
    @Suppress("FunctionName", "CyclomaticComplexMethod", "LongMethod", "UNCHECKED_CAST", "ProduceStateDoesNotAssignValue")
    fun VideoStickerThumb(data: String, modifier: Modifier) {
        val ctx = LocalContext.current
        // The thumbnail is produced again whenever data changes, and decoding and frame extraction
        // run on Dispatchers.Default to keep them off the main thread.
        val bmpState by produceState<Bitmap?>(initialValue = null, data) {
            value = withContext(Dispatchers.Default) {
                extractVideoThumbnail(ctx, data)
            }
        }

        Box(modifier = modifier.roundedClip(14.dp), contentAlignment = Alignment.Center) {
            // A null bitmap means either still loading or extraction failed, and both cases show
            // the spinner because null is never replaced.
            if (bmpState != null) {
                Image(
                    bitmap = bmpState!!.asImageBitmap(),
                    contentDescription = "Видеостикер",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.White.copy(alpha = 0.06f))
                )
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = AppTheme.Palette.primary,
                    strokeWidth = 2.dp
                )
            }
            // The play badge is drawn in every state so the tile reads as video before the frame
            // arrives.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.55f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(14.dp)
                )
            }
        }
    }

    /** Пузырь одноразового просмотра (не показываем содержимое). */
    @Composable
    fun ViewOnceBubble(
        message: Message,
        outgoing: Boolean,
        onOpen: () -> Unit
    ) {
        // Any one of the four video fields being non-blank counts as video, so the badge appears
        // whichever source the message carries.
        val hasVideo = message.video.isNotBlank() ||
            message.videoId.isNotBlank() ||
            message.mediaVideoId.isNotBlank() ||
            message.videoStreamUrl.isNotBlank()
        // Outgoing bubbles use a fixed orange accent, while incoming ones follow the theme's
        // primary color.
        val accent = if (outgoing) Color(0xFFFF8A54) else AppTheme.Palette.primary
        val background = Color(0xFF0E1622)
        val border = BorderStroke(1.dp, accent.copy(alpha = 0.78f))

        Surface(
            shape = RoundedCornerShape(22.dp),
            color = background,
            border = border,
            shadowElevation = 5.dp,
            modifier = Modifier
                .widthIn(min = 220.dp, max = 310.dp)
                .then(if (!outgoing) Modifier.clickable(onClick = onOpen) else Modifier)
        ) {
            val viewOnceLabel = stringResource(R.string.one_time_view)
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    Icons.Default.Image,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(20.dp)
                )
                Text(
                    text = viewOnceLabel,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.width(4.dp))
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(accent)
                )
                // Only the video badge is conditional; the image icon and accent dot are always
                // shown.
                if (hasVideo) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        Icons.Outlined.Movie,
                        contentDescription = null,
                        tint = accent.copy(alpha = 0.82f),
                        modifier = Modifier.size(17.dp)
                    )
                }
            }
        }
    }

    @Composable
    fun RenderMessageVideoWithDefaults(
        message: Message,
        outgoing: Boolean,
        meId: Long,
        onDelete: () -> Unit,
        onReport: () -> Unit,
        onForward: () -> Unit,
        onRetractOnce: () -> Unit,
        onSave: () -> Unit
    ) {
        // The arguments are passed positionally, so their order must match messageBackSide's
        // parameter order.
        messageBackSide(
            message,
            outgoing,
            meId,
            onDelete,
            onReport,
            onForward,
            onRetractOnce,
            onSave
        )
    }

    @Composable
    fun ViewOnceBubbleDefault(
        message: Message,
        outgoing: Boolean,
        onOpen: () -> Unit
    ) {
        ViewOnceBubble(message = message, outgoing = outgoing, onOpen = onOpen)
    }

    /**
     * Takes either Base64 video bytes or a "FILE:" path prefix, and returns null on blank input or
     * any failure, since every step runs inside runCatching.
     */
    fun extractVideoThumbnail(ctx: Context, videoBase64: String): Bitmap? {
        if (videoBase64.isBlank()) return null
        return runCatching {
            val isLocal = videoBase64.startsWith("FILE:")
            // A "FILE:" value whose path is not an existing regular file yields null here, so the
            // remainder is then Base64-decoded as if it were inline data.
            val localFile = if (isLocal) {
                val path = videoBase64.removePrefix("FILE:")
                File(path).takeIf { it.isFile }
            } else null

            val file = localFile ?: run {
                // MediaMetadataRetriever needs a path it can open, so inline bytes are written to
                // a temp file in the cache directory first.
                val temp = File.createTempFile("vexa_video_thumb_", ".mp4", ctx.cacheDir)
                val bytes = Base64.decode(videoBase64, Base64.DEFAULT)
                temp.writeBytes(bytes)
                temp
            }

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                // The first try asks for the sync frame nearest 0.8 s (800_000 µs), and if that
                // yields null the fallback asks for the frame closest to the start.
                retriever.getFrameAtTime(
                    800_000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                ) ?: retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                // Release and delete sit in their own runCatching so a failure during cleanup
                // cannot hide the frame already obtained.
                runCatching { retriever.release() }
                // Only the temporary copy is removed; a caller-supplied file is left in place.
                if (localFile == null) runCatching { file.delete() }
            }
        }.getOrNull()
    }
}
