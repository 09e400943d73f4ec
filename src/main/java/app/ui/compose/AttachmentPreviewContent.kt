/*
 * Draws a small 48 by 38 dp rounded thumbnail for a message attachment: the bitmap held in
 * previewBitmap is cropped to fill the box, and a play badge is layered on top when the attachment
 * is a video. The bitmap and the attachment kind are checked independently, so a video with no
 * bitmap yet still shows the badge over an empty bordered box.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.chat.MessagePreview
import app.theme.AppColors

@Composable
fun AnimatedVisibilityScope.AttachmentPreviewContent(
    attachment: MessagePreview?,
    previewBitmap: State<Bitmap?>
) {
    val currentAttachment = attachment
    // The same shape is used for both clipping and the border, so the cropped image and its
    // outline share the same corners.
    val shape = RoundedCornerShape(10.dp)
    Box(
        modifier = Modifier.size(48.dp, 38.dp)
            .clip(shape)
            .border(1.dp, AppColors.ThemeAccents.GetPrimaryState().copy(alpha = 0.3f), shape),
        contentAlignment = Alignment.Center
    ) {
        // Reading the State inside the Box subscribes this content to it, so the image appears
        // once a bitmap is stored; while it is null nothing is drawn under the badge.
        val bitmap = previewBitmap.value
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Предпросмотр вложения",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // A null attachment or any mediaKind other than exactly "video" skips the badge.
        if (currentAttachment?.mediaKind == "video") {
            Box(
                modifier = Modifier.size(20.dp)
                    .background(Color.Black.copy(alpha = 0.58f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.White
                )
            }
        }
    }
}
