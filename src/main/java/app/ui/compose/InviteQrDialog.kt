/*
 * Provides the body of the invite QR dialog as a composable lambda: a full-width Surface with 18
 * dp padding, 24 dp rounded corners, 20 dp shadow and a faint border drawn from the theme outline.
 * Every constructor value is passed unchanged to InviteQrContent, which draws what sits inside the
 * Surface.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors as ChannelPalette
import app.ui.compose.AppTheme.Palette

/**
 * qrBitmap may be null; it is forwarded as is.
 */
class InviteQrDialog(
    val theme: ChannelPalette,
    val onDismiss: () -> Unit,
    val title: String,
    val body: String,
    val qrBitmap: Bitmap?,
    val link: String,
    val clipboard: ClipboardManager,
    val context: Context,
    val label: String,
    val hint: String,
) : (Composer, Int) -> Unit {

    override operator fun invoke(p1: Composer, p2: Int) {
        val `$composer`: Composer = p1
        val `$changed`: Int = p2
        // Skips when the low two change bits equal 2 and the composer allows it. For example,
        // changed 6 gives 6 and 3 = 2, so it skips; changed 3 gives 3, so the Surface is emitted.
        if ((`$changed` and 0x3) == 0x2 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1378389151, `$changed`, -1, "su.garrotec.ui.screens.InviteQrDialog.<anonymous> (GarrotecChannelScreens.kt:4139)")
            }
            // The border copies theme.outline at alpha 0.34. The content builds a new
            // InviteQrContent on each call and invokes it right away inside the Surface.
            `$composer`.emit { Surface(
                modifier = Modifier.fillMaxWidth().padding(18.dp),
                shape = RoundedCornerShape(24.dp),
                color = Palette.surface,
                border = BorderStroke(1.dp, theme.outline.copy(alpha = 0.34f)),
                shadowElevation = 20.dp,
                content = { InviteQrContent(theme, onDismiss, title, body, qrBitmap, link, clipboard, context, label, hint)() },
            ) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
