package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object StatusRefreshContent : (RowScope, Composer, Int) -> Unit {
    private val content: @Composable RowScope.() -> Unit = {
            // Tint is left out, so Icon falls back to its default tint.
            Icon(
                Icons.Default.Refresh, contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            // The spacer is composed before the text; keeping that order keeps the slot layout
            // stable.
            Spacer(Modifier.width(6.dp))
            Text("Статус")
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        // Not through the lambda object: under the test host its class does not pass as a Function3.
        composer.emit {
            Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(6.dp))
            Text("Статус")
        }
    }
}
