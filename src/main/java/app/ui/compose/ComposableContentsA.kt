package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * Contents that DialogLambdas2 wraps (the device check dialog's singletons, beside its rescan
 * label). Guess: no caller shows them; plain labels of that dialog.
 */
object ComposableContentsA {
    @JvmField val firstDialogContent: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Закрыть") } }
    @JvmField val secondDialogContent: Function3<RowScope, Composer, Int, Unit> = { _, composer, _ -> composer.emit { Text("Проверить") } }
    @JvmField val thirdDialogContent: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("Проверка устройства") } }
}
