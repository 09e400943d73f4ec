/*
 * Supplies one shared object, used as box content, that draws a close icon.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Стабильная content lambda с белой иконкой закрытия для ChannelGlassCircle. */
internal object CloseIconContent4 : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        Icon(
            Icons.Default.Close, null,
            Modifier.size(20.dp), tint = Color.White,
        )
    }
}
