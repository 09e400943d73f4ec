/*
 * Shows a centred, rose-tinted Russian message meaning nothing found, at full width with 24dp
 * padding, as a single lazy list item that keeps no state and never reads its scope.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme

object EmptyStateLabel : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // With mask 17 the item is skipped only when the result equals 16 and the composer can
        // skip; if bit 1 is set, the item always recomposes.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-766895062, changed, -1, "su.garrotec.ui.screens.ComposableSingletons\$MiniAppsShowcaseKt.lambda-2.<anonymous> (MiniAppsShowcase.kt:161)")
        }
        composer.emit {
        Text(
            "Ничего не найдено",
            Modifier.fillMaxWidth().padding(24.dp),
            color = AppTheme.Palette.accentRose,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
