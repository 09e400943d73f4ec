package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * The text of one item of the settings' auto-lock menu: the delay [value] (ms) in words, as the
 * picker's button (AutoLockRowContent) names it.
 */
class DurationLabel(val value: Long) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(285997090, changed, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous> (GarrotecSettingsProfile.kt:1469)")
        }
        val text = when (value) {
            30000L -> "Через 30 секунд"
            60000L -> "Через 1 минуту"
            300000L -> "Через 5 минут"
            else -> "Сразу"
        }
        composer.emit { Text(text) }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
