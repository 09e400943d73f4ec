package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.attachment.DeviceRiskReport

/** [PeerRiskUiKt.RiskAlertDialog] for Kotlin callers (the chat header's risk chip). */
@Composable
fun RiskAlertDialog(peerDisplayName: String, risk: DeviceRiskReport, isUntrusted: Boolean, onDismiss: () -> Unit) =
    PeerRiskUiKt.RiskAlertDialog(peerDisplayName, risk, isUntrusted, onDismiss, currentComposer, 0)
