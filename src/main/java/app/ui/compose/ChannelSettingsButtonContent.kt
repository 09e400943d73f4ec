package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The label of the channel settings dialog's confirm button (ChannelSettingsButton): «Сохранить»,
 * or a small spinner while the settings are being saved ([saving]). [kind] is the slot of the
 * shared content class it came from (0: the confirm button).
 */
class ChannelSettingsButtonContent(private val saving: Boolean, private val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = composer.emit {
        if (saving) CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        else Text("Сохранить")
    }
}
