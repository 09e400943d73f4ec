/*
 * Draws one bold, centered 11sp label with 9dp vertical padding. The label uses the primary accent
 * when selected and the rose accent otherwise.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class LabelText(
    private val text: String,
    private val selected: Boolean
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, realChanged: Int) {
        // When the low two bits of realChanged equal 2, no input changed. If the composer is also
        // skipping, the whole group is skipped and the previous output is kept.
        if ((realChanged and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing start and end are each guarded by the same check, so a trace section opens
            // only while tracing is active and is closed after the content.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1478250809,
                    realChanged,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecSettingsProfileKt.lambda-4.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:786)"
                )
            }
            composer.emit {
            Text(
                text = text,
                modifier = Modifier.padding(vertical = 9.dp),
                color = if (selected) AppColors.ThemeAccents.getPrimaryState() else AppColors.ThemeAccents.accentRose,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
