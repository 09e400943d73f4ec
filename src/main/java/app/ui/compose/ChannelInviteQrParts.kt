package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette

/* The pieces of the channel invite card (ChannelInviteQrCard). */

/** The invite QR code of channel [channelName] (QrCodeLambda, ChannelSectionsUi.kt:318). */
@Composable
fun InviteQrImage(channelName: String, qrBitmap: Bitmap) {
    QrCodeLambda(channelName, qrBitmap).invoke(androidx.compose.runtime.currentComposer, 0)
}

/** The label of the card's outlined button, which opens the QR code: an icon and "QR-код". */
@Composable
fun QrActionLabel(invite: ChannelPalette) {
    Icon(Icons.Filled.QrCode2, null, Modifier.size(16.dp), tint = invite.accent)
    Spacer(Modifier.width(4.dp))
    Text("QR-код", color = invite.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

/** The label of the card's filled button, which sends the invite link: an icon and "Отправить". */
@Composable
fun SendInviteLabel() {
    Icon(Icons.Filled.Send, null, Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Отправить", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
