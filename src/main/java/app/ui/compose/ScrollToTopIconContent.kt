package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.chat.ChatColors

/** Inside of the chat's scroll-to-top button: an up arrow in the chat accent, centred in the circle. */
@Composable
internal fun ScrollToTopIconContent(palette: ChatColors) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(
            Icons.Default.KeyboardArrowUp,
            contentDescription = "Наверх",
            tint = palette.accent,
            modifier = Modifier.size(22.dp),
        )
    }
}
