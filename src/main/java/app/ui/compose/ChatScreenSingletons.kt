package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Icon contents of the chat screen's buttons, built once and shared by every button. */
object ChatScreenSingletons {
    /** The back button's arrow. */
    val iconContent: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
    }

    /** The pinned-message bar's close cross. */
    val pinnedBarButtonContent: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, tint = Color.White.copy(alpha = 0.7f))
    }
}
