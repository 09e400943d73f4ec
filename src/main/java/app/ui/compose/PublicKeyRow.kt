/*
 * Composable row that shows a labelled key string and a copy button. The text column takes all the
 * width left over by the 32 dp button, so the button stays at the right edge however long the key
 * is. The label colour comes from AppColors.ThemeAccents.getPrimaryState() on every composition.
 * The copy action is built once and reused until its inputs change.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class PublicKeyRow(
    private val clipboardManager: ClipboardManager,
    private val key: String,
    private val context: Context,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets this column absorb the remaining width, so a long key wraps inside
            // the column instead of pushing the button off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Публичный ключ",
                    color = AppColors.ThemeAccents.getPrimaryState(),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
                // The key itself is drawn at 9 sp, one step below the 10 sp bold label, using the
                // rose accent colour.
                Text(
                    text = key,
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 9.sp
                )
            }
            // The remember is keyed on the clipboard, key and context, so a new
            // CopyToClipboardAction is made only when one of them changes. The trailing 1 is
            // passed through as it stands.
            val copyAction = remember(clipboardManager, key, context) {
                CopyToClipboardAction(clipboardManager, key, context, 1)
            }
            IconButton(
                onClick = { copyAction() },
                modifier = Modifier.size(32.dp)
            ) {
                ButtonIconContent.footerContent()
            }
        }
    }
}
