package su.garrotec.notification

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The label of the call-permission screen's closing button: "done" once every critical access is granted. */
@Composable
internal fun ConfirmButtonLabel(status: MutableState<CallPermissionsHelper.PermissionStatus>) {
    Text(
        if (status.value.allCriticalGranted) "Готово" else "Закрыть",
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
    )
}
