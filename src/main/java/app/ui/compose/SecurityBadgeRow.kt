package app.ui.compose

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storage
import androidx.compose.runtime.Composable

/**
 * Static badges, shown in a fixed order: two in brandStart, then one in brandEnd. None of them has
 * a click action.
 */
@OptIn(ExperimentalLayoutApi::class)
val SecurityBadgeRow: @Composable FlowRowScope.() -> Unit = {
	AuthChip("E2EE-чаты", Icons.Default.Lock, brandStart)
	AuthChip("AES-GCM", Icons.Default.Shield, brandStart)
	AuthChip("Ключи локально", Icons.Default.Storage, brandEnd)
}
