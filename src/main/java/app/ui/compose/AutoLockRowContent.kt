/*
 * Renders the auto-lock row: a timer icon, an 8 dp gap, then a Russian label for the delay held in
 * a shared MutableLongState. When the change bits and the composer allow it, the row skips.
 * Otherwise it draws the three items in order between optional trace events.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import app.ui.compose.Icon_ww6aTOc as Icon
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class AutoLockRowContent(
    @JvmField val autoLockDelay: MutableLongState
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        // Skipping needs the masked bits to equal 16. intValue 16 gives 16 and 17 = 16, so it
        // skips if the composer is skipping. intValue 17 gives 17, so it always composes.
        if (intValue and 17 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2075447542,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:1461)"
                )
            }

            Icon(Icons.Default.Timer, contentDescription = null, null, 0L, composer, 48, 12)
            Spacer(Modifier.width(8.dp), composer, 6)
            val composeSpacerEM = ProfileComponents.CardHeight
            // Reading longValue during composition subscribes this row to the state, so a new
            // delay redraws the label.
            val longValue = autoLockDelay.longValue
            // Only 30000, 60000 and 300000 get a timed label. Any other value, including 0 or
            // 120000, falls through to «Сразу».
            val str = if (longValue == 30000L) {
                "Через 30 секунд"
            } else if (longValue == 60000L) {
                "Через 1 минуту"
            } else if (longValue == 300000L) {
                "Через 5 минут"
            } else {
                "Сразу"
            }
            Text(
                "Автоблокировка: $str", null, 0L, 0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
