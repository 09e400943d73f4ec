/*
 * Lays out the keys dialog body as a column: a full-width accent-gray card holding the public key
 * row, a 10dp gap, then a translucent card holding the footer.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme

@Composable
fun KeysDialogContent(
    clipboard: ClipboardManager,
    text: String,
    context: Context
) {
    Column {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = AppTheme.accentGray
        ) {
            // The trailing () calls whatever PublicKeyRow returns, so the row's content is emitted
            // inside this Surface.
            PublicKeyRow(clipboard, text, context)()
        }
        Spacer(Modifier.height(10.dp))
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = AppTheme.baseColor.copy(alpha = 0.12f)
        ) {
            KeysDialogFooter()
        }
    }
}
