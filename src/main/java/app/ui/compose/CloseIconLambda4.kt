/*
 * Holds a composable lambda that draws a 16dp close icon in white at 58% opacity, with no content
 * description, so accessibility services do not announce it.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("UnusedReceiverParameter", "FunctionNaming")
val CloseIconLambda4: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        null,
        Modifier.size(16.dp),
        tint = Color.White.copy(alpha = 0.58f),
    )
}
