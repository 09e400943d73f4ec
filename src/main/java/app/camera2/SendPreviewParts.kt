package app.camera2

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.gestures.detectHorizontalDragGestures as detectHorizontalDrags

/** An image loaded from [url], with a spinner until it arrives; [insideBorder] draws a thin frame over it. */
@Composable
fun LoadingCypherImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    insideBorder: Boolean = true,
) {
    SubcomposeAsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = if (insideBorder) modifier.border(1.dp, NeonBlue.copy(alpha = 0.3f), RoundedCornerShape(12.dp)) else modifier,
        contentScale = contentScale,
        loading = { Box(contentAlignment = Alignment.Center) { CircularProgressIndicator(color = NeonBlue) } },
    )
}

/** Bars of a voice note, centred. */
@Composable
fun VoiceVisualizerCentered(uri: Uri? = null) {
    Row(Modifier.height(64.dp), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        for (i in 0 until 24) {
            val h = 0.25f + 0.75f * (((i * 37 + (uri?.hashCode() ?: 0)) and 0xFF) / 255f)
            Box(Modifier.width(4.dp).fillMaxHeight(h).clip(RoundedCornerShape(2.dp)).background(NeonBlue))
        }
    }
}

/** A round avatar: the picture at [uri], or the first letter of [name] when there is none. */
@Composable
fun Avatar(uri: Uri?, name: String, size: Dp) {
    if (uri != null) {
        LoadingCypherImage(uri.toString(), name, Modifier.size(size).clip(CircleShape), ContentScale.Crop, insideBorder = false)
    } else {
        Box(Modifier.size(size).clip(CircleShape).background(NeonBlue.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
            Text(name.take(1).uppercase(), color = Color.White, fontSize = (size.value * 0.45f).sp)
        }
    }
}

/**
 * The preview's horizontal swipe: the card follows the finger; released past [threshold] to the left it
 * slides away and sends the caption, to the right it closes, else it springs back (horizontalDragJob).
 */
suspend fun PointerInputScope.detectHorizontalDragGestures(
    offset: Animatable<Float, AnimationVector1D>,
    startOffset: Float,
    threshold: Float,
    scope: CoroutineScope,
    onSwipeSend: (String) -> Unit,
    caption: MutableState<String>,
    onClose: () -> Unit,
) {
    horizontalDragJob(this, onClose, offset, threshold, onSwipeSend, scope, caption)
}
