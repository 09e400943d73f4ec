/*
 * Singleton content lambda that composes an 18 dp search icon with no content description, tinted
 * with the primary state colour at 85% alpha. It does this unless the change bits let it skip.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

object SearchIconContent : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, intValue: Int) {
        // intValue 2 may skip while the composer is skipping. 0 and 3 always compose, since 0 and
        // 3 = 0 and 3 and 3 = 3, neither equal to 2.
        if (intValue and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2044254755,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChatScreenKt.lambda-13.<anonymous> (GarrotecChatScreen.kt:2047)"
                )
            }
            // The tint is read from ThemeAccents on every composition of the icon, so a changed
            // primary state shows on the next pass.
            composer.emit {
            Icon(
                Icons.Default.Search, contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = ThemeAccents.getPrimaryState().copy(alpha = 0.85f)
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
