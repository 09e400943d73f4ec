/*
 * Draws a small chip that names how a message was delivered, followed by a 4 dp gap, and draws
 * nothing for a server message. The body runs in a restartable group whose restart lambda is a
 * wrapper holding the same transport, so a recomposition redraws it with that transport.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette

/** Транспортный бейдж: короткая подпись пути доставки; для сервера не показывается. */
@Composable
@NonRestartableComposable
fun messageTransportBadge(transport: su.garrotec.viewmodel.MessageTransport) = currentComposer.restartable(-609810629, ComposableRecomposeWrapper(transport, 0, 0) as (Composer, Int) -> Unit) {
    // A server message shows no badge. The SERVER branch below is never reached, but it keeps the
    // when exhaustive.
    if (transport == su.garrotec.viewmodel.MessageTransport.SERVER) return@restartable
    // The label is the transport's short name; IMAP takes the palette's primary state colour and
    // mesh the lime accent.
    val (label, color) = when (transport) {
        su.garrotec.viewmodel.MessageTransport.SERVER -> "Сервер" to Palette.accentRose
        su.garrotec.viewmodel.MessageTransport.IMAP   -> "IMAP"   to Palette.getPrimaryState()
        su.garrotec.viewmodel.MessageTransport.MESH   -> "Mesh"   to Palette.accentLime
    }
    // The chip's background is the label colour at 14% alpha, so text and tint always match;
    // maxLines = 1 keeps a narrow row from wrapping it.
    Text(label, color = color, fontSize = 8.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 4.dp, vertical = 1.dp))
    // Keeps the badge apart from what follows it; it is emitted only when a badge is drawn.
    Spacer(Modifier.width(4.dp))
}
