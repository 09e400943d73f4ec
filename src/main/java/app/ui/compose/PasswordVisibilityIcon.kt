/*
 * Draws an 18 dp eye icon in a row slot, choosing the open or closed glyph from a shared boolean
 * state. The state is read during composition, so toggling it elsewhere recomposes the icon. The
 * row scope is received but not used.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PasswordVisibilityIcon(
    val visibleState: MutableState<Boolean>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skips only when bit 0x10 of changed is set, bit 0x01 is clear and the composer allows
        // skipping. For example, changed = 0x10 skips, while changed = 0x11 composes.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-672484443, changed, -1, "su.garrotec.ui.screens.MyInvitesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecAccountScreens.kt:368)")
            }
            composer.emit {
            // The content description is passed as null, so the icon has no spoken label.
            Icon(
                if (visibleState.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                null,
                modifier = Modifier.size(18.dp),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
