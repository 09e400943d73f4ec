package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * The label of a threat card's toggle button (kind 1, GarrotecDeviceCheck.kt:166): while [flag]
 * (the entry is trusted) it offers to stop trusting it, else to trust it. Texts a guess.
 */
class ToggleButtonText(private val flag: Boolean, private val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit { Text(if (flag) "Не доверять" else "Доверять") }
    }
}
