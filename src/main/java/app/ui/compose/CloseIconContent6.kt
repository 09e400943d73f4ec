/*
 * Composable content that fills its parent and centres a white 20 dp close icon in it, so the icon
 * sits in the middle of whatever space it is given.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val CloseIconContent6: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The content description labels this icon for screen readers, since it is the only
        // content here.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Закрыть",
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }
}
