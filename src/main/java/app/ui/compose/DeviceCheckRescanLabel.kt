/*
 * Supplies the rescan button's fixed text as row content; the row scope itself is unused.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** The label of DeviceCheckDialog's rescan button (GarrotecDeviceCheck.kt:75): "Проверить снова". */
object DeviceCheckRescanLabel : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Emits the text unless changed masked with 17 is exactly 16 while the composer is
        // skipping.
        if (changed and 17 != 16 || !composer.skipping) {
            composer.emit { Text("Проверить снова") }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
