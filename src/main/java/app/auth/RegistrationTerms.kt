/*
 * Shows the consent control for registration: a checkbox row whose state lives in the caller and
 * two buttons that open the agreement documents. The caller passes checked and receives each new
 * value through onAccepted, so the function keeps no acceptance state of its own. enabled governs
 * only the checkbox row; the document buttons stay clickable.
 */
package app.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
@NonRestartableComposable
internal fun RegistrationTerms(
    checked: Boolean,
    onAccepted: (Boolean) -> Unit,
    enabled: Boolean
) = currentComposer.restartable(-1209475233, RecomposeWrapper(checked, onAccepted, enabled, 0) as (Composer, Int) -> Unit) {
    // Read during composition so the buttons open the documents through the platform's URI handler
    // rather than a hand-built intent.
    val uriHandler = LocalUriHandler.current
    val threadLinkColor = AppColors.ThemeAccents.accentRose

    Column(Modifier.fillMaxWidth()) {
        // The whole row is the toggle target with the checkbox role, so tapping the label also
        // flips the value and accessibility services announce it as one checkbox.
        Row(
            Modifier.fillMaxWidth().toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = onAccepted
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null onCheckedChange leaves click handling to the row; giving the checkbox its own
            // handler would make it a second, separate click target.
            Checkbox(checked = checked, onCheckedChange = null, enabled = enabled)
            // weight(1f) lets the label take the width left after the checkbox and wrap inside it.
            Text(
                text = "Я принимаю Пользовательское соглашение",
                modifier = Modifier.weight(1f),
                color = threadLinkColor,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
        // remember keyed on uriHandler keeps the same click lambda across recompositions unless
        // the handler changes.
        TextButton(
            onClick = remember(uriHandler) { { uriHandler.openUri("https://service.example/terms") } },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Пользовательское соглашение", color = threadLinkColor, fontWeight = FontWeight.SemiBold)
        }
        TextButton(
            onClick = remember(uriHandler) { { uriHandler.openUri("https://service.example/offer") } },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Публичная лицензионная оферта", color = threadLinkColor, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(8.dp))
    }
}
