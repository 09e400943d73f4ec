/*
 * Builds a composable that shows a bot photo for a media key over a faint white (5% alpha) box.
 * The bitmap lives in a state slot that is reset whenever media changes. A remembered suspend
 * block hands that slot to BitmapLoader3. Once the slot holds a bitmap, alpha animates from 0 to 1
 * over 260 ms, and the image reads it through AnimatedStyleLambda in its graphics layer.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.layout.ContentScale
import ui.chat.AnimatedStyleLambda

/** Фотография бота по media: bitmap загружается в фоне и плавно проявляется поверх полупрозрачного фона. */
internal fun AppCardNode(context: Context): @Composable (String, Boolean, Modifier) -> Unit =
    { media, crop, modifier ->
        val bitmap = remember(media) { mutableStateOf<Bitmap?>(null) }
        val loadMediaState = remember(media, bitmap, context) { val load: suspend CoroutineScope.() -> Unit = { BitmapLoader3(context, bitmap, media) }; load }
        LaunchedEffect(media, loadMediaState)
        val targetValue = if (bitmap.value != null) 1.0f else 0.0f
        val alpha = animateFloatAsState(
            targetValue = targetValue,
            animationSpec = tween(durationMillis = 260, easing = FastOutSlowInEasing),
            label = "botPhoto",
        )
        Box(modifier.background(Color.White.copy(alpha = 0.05f))) {
            // Copying the state into a local lets the null check smart-cast, and the read makes
            // the box recompose when the slot is filled.
            val bitmapValue = bitmap.value
            if (bitmapValue != null) {
                val bitmapImage = bitmapValue.asImageBitmap()
                // With crop true the image fills the box and its edges are clipped; with crop
                // false the whole image is scaled to fit and may leave bands.
                val contentScale = if (crop) ContentScale.Crop else ContentScale.Fit
                // The image is composed only once a bitmap exists, so until then only the faint
                // background shows, and alpha, already moving toward 1, fades the photo in.
                Image(
                    bitmap = bitmapImage,
                    contentDescription = "фотография бота",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(remember(alpha) { val style = AnimatedStyleLambda(6, alpha); val block: GraphicsLayerScope.() -> Unit = { style(this) }; block }),
                    contentScale = contentScale,
                )
            }
        }
    }
