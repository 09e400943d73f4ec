/*
 * Renders a scrollable call-setup sheet in Compose that lists the accesses incoming calls rely on.
 * Each row shows a flag read from the shared status state and gets a click action that either
 * requests a runtime permission through the caller's launcher or opens a settings screen via
 * CallPermissionsHelper. The caller owns the status state and must write a fresh PermissionStatus
 * into it after the user returns from a request or settings screen, so that the rows and the
 * confirm button recompose. The aggressive flag adds a vendor warning and an autostart row.
 */
package su.garrotec.notification

import androidx.activity.result.ActivityResultLauncher
import app.util.PermissionCompat
import app.theme.ThemeAccents

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PhoneCallback
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reads status.value during composition, so replacing the state's value redraws every row and the
 * button color. The vendor string is only shown inside the two aggressive-only texts.
 */
@Composable
internal fun CallPermissionsSheetContent(
    aggressive: Boolean,
    ctx: Context,
    notificationPermissionLauncher: ActivityResultLauncher<String>,
    vendor: String,
    onDismiss: () -> Unit,
    status: MutableState<CallPermissionsHelper.PermissionStatus>
) {
    // verticalScroll keeps the lower rows and the confirm button reachable when the content is
    // taller than the sheet.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        Spacer(Modifier.height(8.dp))
        // A 64 dp tinted square with rounded corners, holding a 34 dp icon centered, acts as the
        // sheet's header badge.
        Box(
            modifier = Modifier
                .size(64.dp)
                .background(ThemeAccents.primaryState.copy(alpha = 0.12f), RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.AutoMirrored.Filled.PhoneCallback,
                null,
                Modifier.size(34.dp),
                tint = ThemeAccents.primaryState
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "Настройка звонков",
            color = ThemeAccents.accentSand,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Здесь можно отдельно включить доступы, которые помогают принимать входящие звонки, когда Norvika свернута или экран заблокирован. Каждый пункт открывается только после вашего нажатия.",
            color = ThemeAccents.accentRose,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
        // Both vendor-specific extras, this warning and the autostart row further down, depend on
        // the same aggressive flag, so they appear or disappear together.
        if (aggressive) {
            val kept = ThemeAccents.accentGold
            Spacer(Modifier.height(12.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(kept.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                    .padding(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Info, null, Modifier.size(18.dp), tint = kept)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "Прошивка $vendor может ограничивать фоновые приложения. Без этих настроек звонки иногда приходят с задержкой.",
                        color = kept,
                        fontSize = 12.5.sp,
                        lineHeight = 17.sp
                    )
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        // The row's flag and its action are independent: tapping always runs the lambda, whether
        // or not notificationsEnabled is already true.
        PermissionRow(
            Icons.Default.Notifications,
            "Уведомления о сообщениях и звонках",
            "Показывать входящие события, когда Norvika свернута",
            status.value.notificationsEnabled,
            {
                // On Android 13+ the runtime permission is requested first; otherwise the settings screen opens
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    PermissionCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                ) {
                    // The result comes back to whatever callback the caller registered with this
                    // launcher, not to this composable, so refreshing status is the caller's job.
                    notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                } else {
                    // This branch covers two cases: Android 12 or lower, where there is no runtime
                    // prompt, and Android 13 or higher when the permission is already granted. For
                    // example, a device on Android 14 with the permission granted lands here
                    // instead of being prompted again.
                    CallPermissionsHelper.openNotificationSettings(ctx)
                }
            }
        )
        // Overlay and battery rows are always listed, each showing its own status flag and opening
        // the matching settings screen.
        PermissionRow(
            Icons.Default.Layers,
            "Поверх других приложений",
            "Плавающий баннер звонка и bubble-чат поверх экрана",
            status.value.overlayGranted,
            { openOverlaySettingsAction(ctx) }
        )
        PermissionRow(
            Icons.Default.BatteryChargingFull,
            "Без ограничений батареи",
            "Чтобы система не закрывала доставку звонков в фоне",
            status.value.batteryUnrestricted,
            { openBatterySettingsAction(ctx) }
        )
        // The full-screen row is only listed while that access is still missing
        if (!status.value.fullScreenIntentAllowed) {
            // Because of the enclosing check, the flag passed here is always false whenever this
            // row is drawn. Once status reports the access as allowed, the row disappears on the
            // next recomposition.
            PermissionRow(
                Icons.Default.Fullscreen,
                "Полноэкранные уведомления",
                "Экран входящего звонка поверх блокировки на Android 14+",
                status.value.fullScreenIntentAllowed,
                { openFullScreenIntentSettingsAction(ctx) }
            )
        }
        if (aggressive) {
            // null is passed instead of a Boolean because no autostart field is read from status.
            PermissionRow(
                Icons.Default.RestartAlt,
                "Автозапуск",
                "Разрешить Norvika запускаться после перезагрузки на $vendor",
                null,
                { openAutostartSettingsAction(ctx) }
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "Если отказаться, чаты продолжат работать. Микрофон и камера включаются только во время звонка или записи сообщения.",
            color = ThemeAccents.accentLilac,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )
        Spacer(Modifier.height(20.dp))
        // onDismiss is forwarded unchanged. Tapping the button closes the sheet whether or not the
        // accesses were granted, which matches the sheet's text that refusing keeps chats working.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (status.value.allCriticalGranted) {
                    // The color switches to the lime accent only when allCriticalGranted is true.
                    // Otherwise it stays on the primary accent.
                    ThemeAccents.accentLime
                } else {
                    ThemeAccents.primaryState
                },
                contentColor = Color.Black
            )
        ) {
            // The whole state is passed rather than a snapshot, so the label can read the current
            // value itself.
            ConfirmButtonLabel(status)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Each of these private wrappers forwards ctx unchanged to the matching CallPermissionsHelper
 * opener, which keeps the row lambdas short.
 */
private fun openFullScreenIntentSettingsAction(ctx: Context) {
    CallPermissionsHelper.openFullScreenIntentSettings(ctx)
}

private fun openOverlaySettingsAction(ctx: Context) {
    CallPermissionsHelper.openOverlaySettings(ctx)
}

private fun openBatterySettingsAction(ctx: Context) {
    CallPermissionsHelper.openBatterySettings(ctx)
}

/**
 * Reached only from the autostart row, which exists only in aggressive mode.
 */
private fun openAutostartSettingsAction(ctx: Context) {
    CallPermissionsHelper.openAutostartSettings(ctx)
}
