/*
 * Draws an 18 dp close icon as a parameterless composable singleton. The icon is tinted with the
 * peach accent at 80 percent alpha.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

internal object CloseIconComposable4 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When these two bits of changed equal 2 and the composer is skipping, recomposition
        // reuses the previous output and emits nothing new.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start and end calls run only while tracing is active, and they must stay
            // paired around the emission.
            if (isTraceInProgress()) traceEventStart(1304747874, changed, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecScreenDialogsKt.lambda-10.<anonymous> (GarrotecScreenDialogs.kt:541)")
            composer.emit {
            // With a null contentDescription, accessibility services get no label from this icon.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppColors.ThemeAccents.accentPeach.copy(alpha = 0.8f),
            )
            }
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
