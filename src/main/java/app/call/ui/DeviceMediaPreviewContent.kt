/*
 * Shows a bitmap over a full-screen black background, scaled to fit. A tap anywhere on it runs a
 * remembered StateResetAction that is bound to visibleState.
 */
package app.call.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import app.ui.StateResetAction

class DeviceMediaPreviewContent(
    val visibleState: MutableState<Any?>,
    val bitmap: ImageBitmap
) : Function2<Composer, Int, Unit> {

    // Compiled as a composable lambda, so invoke can run it with the composer it receives.
    private val content: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(onClick = remember { StateResetAction(19, visibleState) }),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the whole image visible at its aspect ratio, with the black
            // background filling the spare space. A null contentDescription means accessibility
            // services skip the image.
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }

    /**
     * Lets a host use this object as a plain Function2 body, passing its composer and change flags
     * straight into the content lambda.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
