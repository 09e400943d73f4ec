package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import spacing.SpacerHelper

object StatusRefreshContent : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        // Same skip rule as other row content: 16 with bit 0 clear means unchanged parameters.
        if (intValue and 17 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2130228377,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecSettingsProfileKt.lambda-5.<anonymous> (GarrotecSettingsProfile.kt:1106)"
                )
            }
            // Tint 0L is passed with default mask 8, so Icon falls back to its default tint.
            composer.emit {
            Icon(
                Icons.Default.Refresh, contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = 0L
            )
            }
            // The spacer helper is called as an argument, so it is composed before the text;
            // keeping that order keeps the slot layout stable.
            Text(
                "Статус", null, 0L,
                SpacerHelper.composeSpacerWidthSp(6, Modifier, composer, 6, 12), null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3078, 0, 131062
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
