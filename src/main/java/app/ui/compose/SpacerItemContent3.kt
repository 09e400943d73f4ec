/*
 * A lazy-list item whose only content is an empty spacer, giving a fixed 20 dp vertical gap where
 * it is placed.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SpacerItemContent3: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(20.dp))
}
