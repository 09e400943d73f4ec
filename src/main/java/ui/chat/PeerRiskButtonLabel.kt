package ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.theme.ThemeAccents
import app.ui.compose.emit

/** «Понятно», the label of the peer risk dialog's confirm button, in the accent colour. */
object PeerRiskButtonLabel : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit { Text("Понятно", color = ThemeAccents.getPrimaryState(), fontWeight = FontWeight.SemiBold) }
    }
}
