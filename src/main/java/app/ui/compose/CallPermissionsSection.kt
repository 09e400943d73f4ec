/*
 * Renders a settings section about receiving calls in the background: a title, a status line and a
 * button. The status comes from CallPermissionsHelper, and both the message and its colour switch
 * on whether all critical permissions are granted. The button only raises the shared requested
 * flag and performs no check itself.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneCallback
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.notification.CallPermissionsHelper

class CallPermissionsSection(
    private val context: Context,
    private val requested: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(20.dp)) {
        SectionTitle("Звонки в фоне")
        Spacer(Modifier.height(8.dp))
        // This is called directly in the composable body, so the status is read again on every
        // recomposition instead of being cached.
        val status = CallPermissionsHelper.checkPermissions(context)
        Text(
            if (status.allCriticalGranted) {
                "Основные разрешения выданы. Для Realme также проверьте автозапуск Corvia."
            } else {
                "Настройте уведомления, полноэкранный вызов, батарею и автозапуск, чтобы звонки приходили при погашенном экране."
            },
            color = if (status.allCriticalGranted) AppTheme.Palette.grantedColor else AppTheme.Palette.deniedColor,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )
        Spacer(Modifier.height(12.dp))
        // Setting requested to true is the button's only effect, and nothing in this section
        // resets it to false.
        GlassComponents.settingsOutlinedButton(
            text = "Проверить разрешения",
            modifier = Modifier.fillMaxWidth(),
            icon = Icons.Default.PhoneCallback,
            onClick = { requested.value = true }
        )
    }
    }
}
