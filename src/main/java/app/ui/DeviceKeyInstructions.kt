/*
 * Renders, as a Compose column, the confirmation panel for a pending device request: a warning,
 * the request's code in large grouped monospace digits, and a note whose wording depends on
 * whether the request carries an agreement key.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.PendingRequest
import app.theme.AppColors

/**
 * Holds the request it shows in a private read-only field, so calling an instance from a
 * composable always draws that same request and another request needs a new instance.
 */
class DeviceKeyInstructions(
    private val deviceInfo: PendingRequest
) {
    @Composable
    operator fun invoke() {
        // The code is split into groups of three joined by spaces, so 123456 shows as 123 456 and
        // 1234567 as 123 456 7; a blank agreeKey, including one of only whitespace, selects the
        // second note.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                Text(
                    text = "Одобряйте, только если это ваше устройство и на нём тот же код:",
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 12.sp
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = deviceInfo.code
                        .chunked(3)
                        .joinToString(" "),
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = if (deviceInfo.agreeKey.isNotBlank()) {
                        "Оно войдёт в Garrotec ID со своим ключом. Ключ вашего аккаунта не передаётся — у каждого устройства свой."
                    } else {
                        "Это устройство со старой Garrotec: оно получит ключ вашего аккаунта — зашифрованным на свой ключ, сервер его не увидит."
                    },
                    color = AppColors.ThemeAccents.pastelLilac,
                    fontSize = 11.sp
                )
            }
        )
    }
}
