package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Starts the tile animations from the last tile to the first, 80 ms apart.
private suspend fun CoroutineScope.staggeredLaunchLoop(
    totalTiles: Int,
    tileAnimations: List<Animatable<Float, AnimationVector1D>>
) {
    // Each launch returns at once, so the 80 ms delay alone sets the stagger: with 5 tiles the
    // first starts 320 ms after the last.
    for (tileIndex in totalTiles - 1 downTo 0) {
        launch {
            tileAnimations[tileIndex].animateTo(1f)
        }
        delay(80)
    }
}
