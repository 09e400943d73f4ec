package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerItemContent {
    @Composable
    fun LazyItemScope.invoke() {
        // Adds a fixed 8 dp gap between list items.
        Spacer(Modifier.height(8.dp))
    }
}
