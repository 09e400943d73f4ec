package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.camera.usecase.DrawUtils

/**
 * Содержимое кнопки «Сканировать QR»: иконка QrCodeScanner и жирная подпись.
 */
val ScanQrButtonContent: @Composable RowScope.() -> Unit = {
    val mod = Modifier
    Icon(
        Icons.Default.QrCodeScanner,
        contentDescription = null,
        modifier = mod.size(24.dp)
    )
    Text(
        "Сканировать QR",
        fontSize = DrawUtils.ComposeUtils.composeSpacerWidthSp(
            10,
            mod,
            0x11
        ), fontWeight = FontWeight.Bold
    )
}
