/*
 * Draws a full-screen viewer in which the bitmap from the shared state fills the box, scaled to
 * fit. A translucent round button in the top end corner sets viewerVisible to false.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * Full-screen view of a post image on a black background, with a round button in the top end corner.
 */
class PostImageViewer(
    val viewerVisible: MutableState<Boolean>,
    val imageBitmapState: State<Bitmap?>
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .windowInsetsPadding(WindowInsets.systemBars), //keep content clear of the system bars
            contentAlignment = Alignment.TopStart
        ) {
            // The state must hold a bitmap whenever this is composed, because the !! throws on
            // null. Show the viewer only after the bitmap is loaded.
            Image(
                bitmap = imageBitmapState.value!!.asImageBitmap(),
                contentDescription = "Фото публикации",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            // Aligned TopEnd, overriding the box's TopStart default. Padding comes before
            // background, so the dark circle is drawn 8 dp inside the corner.
            IconButton(
                onClick = { viewerVisible.value = false },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .background(Color.Black.copy(alpha = 0.65F), shape = CircleShape),
                content = ChannelScreenSingletons.viewerButtonIcon
            )
        }
    }
}
