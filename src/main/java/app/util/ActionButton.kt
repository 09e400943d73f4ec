package app.util

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import app.ui.compose.emit

/** The system back gesture of a full-screen dialog, for callers that hold the composer. */
object ActionButton {
    /** While [enabled], back runs [onBack] instead of leaving the screen. */
    @JvmStatic
    fun draw(changed: Int, defaults: Int, composer: Composer, onBack: Function0<*>, enabled: Boolean) =
        composer.emit { BackHandler(enabled) { onBack() } }
}
