/*
 * Wraps the key-verification content in a rounded, full-width surface in the teal accent colour;
 * every parameter is passed unchanged to KeyVerificationContent2, whose returned value is invoked
 * inside the surface.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.attachment.KeyStatus
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
internal fun KeyVerificationSurface(
    verificationSession: String,
    pendingPeerFingerprint: String,
    verificationState: MutableState<KeyStatus>,
    bitmap: Bitmap?,
    onSuccess: () -> Unit,
    viewModel: GarrotecViewModel,
    conversationId: String,
    onDismiss: () -> Unit,
    peerId: String,
    statusColor: String,
    theme: String
) {
    Surface(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f),
        shape = RoundedCornerShape(20.dp),
        color = AppColors.ThemeAccents.accentTeal
    ) {
        // The trailing () invokes whatever KeyVerificationContent2 returns, so its content is
        // emitted within this Surface.
        KeyVerificationContent2(verificationSession, pendingPeerFingerprint, verificationState, bitmap, onSuccess, viewModel, conversationId, onDismiss, peerId, statusColor, theme)()
}
}
