package ui.lios

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.util.FullScreenDialogWindow

/**
 * Conteneur plein écran : dessine le fond, puis le contenu décalé en haut et en bas
 * par les marges renvoyées par [systemBarPadding].
 */
@Composable
fun FullScreen(
    content: @Composable () -> Unit
) {
    FullScreenDialogWindow()
    val padding = systemBarPadding()
    Box(Modifier.fillMaxSize()) {
        // The backdrop sits outside the padded box, so it fills the whole screen, including the
        // system bar areas.
        LiosBackdrop(Modifier)
        // The first pair value insets the top and the second insets the bottom, so the content
        // stays clear of the system bars.
        Box(Modifier.fillMaxSize().padding(top = padding.first, bottom = padding.second)) {
            content()
        }
    }
}
