/*
 * Draws a 24 dp close icon, tinted white at 85% opacity, with a fixed content description. The
 * object itself is the composable function, and instance wraps invoke so holders can pass it as an
 * ordinary composable lambda.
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

object CloseIconLambda8 : @Composable () -> Unit {
    /** The icon as a composable lambda, for Java's singleton holders (DocumentScreenLambdas). */
    @JvmField val instance: @Composable () -> Unit = { invoke() }

    @Composable
    override fun invoke() {
        val close = Icons.Default.Close
        Icon(
            imageVector = close,
            contentDescription = "Закрыть",
            modifier = Modifier.size(24.dp),
            tint = Color.White.copy(alpha = 0.85f)
        )
    }
}
