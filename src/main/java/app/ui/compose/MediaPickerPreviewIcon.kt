package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * Lambda-1 of the media picker's singletons (EmptyComposables.previewLambda), before its close icon
 * (lambda-2). Guess: what it shows is not known; the plainest, the gallery icon in white.
 */
class MediaPickerPreviewIcon : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Icon(Icons.Default.PhotoLibrary, contentDescription = null, tint = Color.White) }
        }
    }

    companion object {
        @JvmField val instance = MediaPickerPreviewIcon()
    }
}
