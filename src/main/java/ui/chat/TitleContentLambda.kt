package ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.ui.compose.emit

/**
 * The title of the peer risk dialog (PeerRiskUiKt.RiskAlertDialog): the chat chip's «Риски на
 * устройстве» followed by the peer's name, or «собеседника» when the name is blank. (Wording guessed.)
 */
class TitleContentLambda(private val peerName: String) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit { Text("Риски на устройстве $peerName", fontWeight = FontWeight.SemiBold) }
    }
}
