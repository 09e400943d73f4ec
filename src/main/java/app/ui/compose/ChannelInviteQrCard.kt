/*
 * Lays out a channel invite card: a white, rounded QR tile on the left and, beside it, a column
 * with a heading, a hint naming the channel, and two buttons. The QR tile and the outlined button
 * both call onClick, and the filled button calls onSend. The composable keeps no state of its own
 * and only passes these callbacks on. The ChannelPalette passed as invite supplies the heading
 * glyph colour and the filled button's colours.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.theme.MutedTextColor

/**
 * The caller owns the bitmap and the callbacks, so recomposing with a new qrBitmap or channelName
 * just redraws the card.
 */
@Composable
fun ChannelInviteQrCard(
    onClick: () -> Unit,
    qrBitmap: Bitmap,
    channelName: String,
    invite: ChannelPalette,
    onSend: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tapping the QR code does the same as the outlined button below.
        Surface(
            modifier = Modifier.size(104.dp).clickable { onClick() },
            shape = RoundedCornerShape(14.dp),
            color = Color.White,
        ) {
            // The tile is fixed at 104 dp square, so the image is limited to that size whatever
            // the bitmap's pixel dimensions.
            InviteQrImage(channelName, qrBitmap)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all the width left after the 104 dp tile and the 12 dp
        // spacer, so long text wraps instead of pushing the tile aside.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionGlyph(invite.accent, 7)
                Spacer(Modifier.width(6.dp))
                Text(
                    "Позовите друзей",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The channel name is placed inside the hint, so this line changes whenever
            // channelName does.
            Text(
                "Пусть наведут камеру на код — и они сразу в «$channelName»",
                color = MutedTextColor,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(
                    onClick = onClick,
                    modifier = Modifier.height(34.dp),
                    shape = RoundedCornerShape(10.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp),
                ) {
                    QrActionLabel(invite)
                }
                // Only this button uses palette colours: invite.primary fills it and
                // invite.onPrimary sets its content colour.
                Button(
                    onClick = onSend,
                    modifier = Modifier.height(34.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = invite.primary,
                        contentColor = invite.onPrimary,
                    ),
                    contentPadding = PaddingValues(horizontal = 10.dp),
                ) {
                    SendInviteLabel()
                }
            }
        }
    }
}
