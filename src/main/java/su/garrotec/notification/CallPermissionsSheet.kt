/*
 * Renders a full-screen Compose sheet that lists the call-related permission states and sends the
 * user to the place where each one can be changed. One status snapshot from
 * CallPermissionsHelper.checkPermissions drives every row's trailing icon and the bottom button's
 * label. The snapshot is replaced by a fresh check when a runtime permission request returns, and
 * on each ON_RESUME of the hosting lifecycle, so changes made in system settings appear when the
 * user comes back. PermissionRow draws one tappable card per entry, and its nullable granted flag
 * picks one of three trailing icons.
 */
package su.garrotec.notification

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.theme.ThemeAccents

/**
 * Экран разрешений для звонков: показывает статус каждого разрешения и ведёт к нужным настройкам.
 * При возврате на экран статус перепроверяется.
 */
@Composable
@NonRestartableComposable
fun CallPermissionsSheet(
    onDismiss: () -> Unit,
    onAllCriticalGranted: () -> Unit = {},
) = currentComposer.restartable(-2088127340, ui.chat.ComposeWrapperLambda(onDismiss, onAllCriticalGranted, 0, 0, 3) as (Composer, Int) -> Unit) {
    // The same context is captured by the launcher callback, the lifecycle observer and the row
    // click handlers, so all of them check and open settings against this composition's context.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // remember has no keys, so the initial check runs once per entry into composition. Afterwards
    // status changes only through the two reassignments below.
    var status by remember { mutableStateOf(CallPermissionsHelper.checkPermissions(context)) }
    // The Boolean result of RequestPermission is ignored. The whole status is re-read instead, so
    // every flag, not just the microphone, reflects the state after the dialog.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        status = CallPermissionsHelper.checkPermissions(context)
    }
    // После возврата из системных настроек перепроверяем разрешения
    DisposableEffect(lifecycleOwner) {
        // onAllCriticalGranted fires on every resume where allCriticalGranted is true, not once.
        // With two visits to settings that both end fully granted, it is called twice.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                status = CallPermissionsHelper.checkPermissions(context)
                if (status.allCriticalGranted) onAllCriticalGranted()
            }
        }
        // When this observer is added to a lifecycle that is already resumed, androidx replays
        // events up to ON_RESUME. The check and the callback therefore also run right after the
        // sheet first appears.
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect requires its block to end with a dispose result. Whatever this call
        // returns runs when lifecycleOwner changes or the sheet leaves composition, before any new
        // observer is added for a new owner.
        CallPermissionsSheetCallPermissionsSheetLambdaLambdaInlinedOnDisposeClosure10x9x1(lifecycleOwner, observer)
    }

    // Both values are remembered without keys, so the vendor label and OEM classification are
    // computed once and are not re-read on resume.
    val vendor = remember { CallPermissionsHelper.vendorLabel() }
    val isAggressive = remember { CallPermissionsHelper.isAggressiveOem() }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = ThemeAccents.accentTeal,
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            // Заголовок
            Text(
                text = "Разрешения звонков",
                color = ThemeAccents.accentTitle,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Для надёжных звонков от кнопки PTT даже на заблокированном экране.",
                color = ThemeAccents.accentSand,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(14.dp))

            // Вендор-инструкции (только если производитель «агрессивный»)
            if (isAggressive) {
                // This card appears only when isAggressiveOem returned true at first composition.
                // Otherwise the plain text in the else branch takes its place.
                Card(
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.elevatedCardColors(
                        containerColor = ThemeAccents.getSecondaryState(),
                        contentColor = ThemeAccents.accentTitle,
                    ),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // The string template converts whatever vendorLabel returned with toString
                        // before display.
                        Text(
                            text = "$vendor",
                            color = ThemeAccents.accentTitle,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "Чтобы Android не убивал сервис во время ожидания звонка:",
                            color = ThemeAccents.accentSand,
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.height(8.dp))
                        // The four fixed steps render as one Text each, in list order, with no
                        // spacing between them.
                        listOf(
                            "1) «Автозапуск» — включить",
                            "2) «Работа в фоне» — «Без ограничений»",
                            "3) «Экономия батареи» — отключить / снять с приложения",
                            "4) «Защита от убийства фоновых» — исключить",
                        ).forEach { step ->
                            Text(
                                text = step,
                                color = ThemeAccents.accentSand,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            } else {
                Text(
                    text = "Android-устройство — определёнex политики энергосбережения уже соответствуют стандарту. Достаточно выдать разрешения ниже.",
                    color = ThemeAccents.accentSand,
                    fontSize = 13.sp,
                )
            }

            Spacer(Modifier.height(16.dp))

            // Карточки статусов разрешений
            PermissionRow(
                icon = Icons.Default.Notifications,
                title = "Полноэкранное уведомление",
                subtitle = "Chameleon",
                granted = status.fullScreenIntentAllowed,
                onClick = PermissionActionThunk(context, 2) as () -> Unit,
            )
            PermissionRow(
                icon = Icons.Default.Notifications,
                title = "Уведомления",
                subtitle = "Chameleon",
                granted = status.notificationsEnabled,
                onClick = { CallPermissionsHelper.openNotificationSettings(context) },
            )
            // Tapping this row shows the system RECORD_AUDIO prompt through the launcher above.
            // The prompt's return triggers the status refresh in the launcher callback.
            PermissionRow(
                icon = Icons.Default.Mic,
                title = "Микрофон",
                subtitle = "app",
                granted = status.microphone,
                onClick = { launcher.launch(Manifest.permission.RECORD_AUDIO) },
            )
            // This row's check mark comes from status.batteryUnrestricted, so it is shown only when
            // that flag is true.
            PermissionRow(
                icon = Icons.Default.BatteryFull,
                title = "Без ограничений фоновой работы",
                subtitle = "PowerManager",
                granted = status.batteryUnrestricted,
                onClick = PermissionActionThunk(context, 1) as () -> Unit,
            )
            // This extra shortcut row exists only while batteryUnrestricted is false. It
            // disappears on the first status refresh that reports the flag as true, which is
            // usually the resume after returning from settings.
            if (!status.batteryUnrestricted) {
                PermissionRow(
                    icon = Icons.AutoMirrored.Filled.OpenInNew,
                    title = "Разрешить работу в фоне",
                    subtitle = "App info",
                    granted = null,
                    onClick = { CallPermissionsHelper.openBatteryApp(context) },
                )
            }
            // This row always shows and passes granted = null, so it always carries the
            // open-in-new icon whatever the status is.
            PermissionRow(
                icon = Icons.Default.MoreVert,
                title = "Системные настройки приложения",
                subtitle = "App info",
                granted = null,
                onClick = PermissionActionThunk(context, 3) as () -> Unit,
            )

            Spacer(Modifier.height(20.dp))

            // Only the label depends on allCriticalGranted. The click action is the same whether
            // the button reads "Готово" or "Закрыть".
            Button(
                onClick = PermissionActionThunk(onDismiss, 4) as () -> Unit,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeAccents.getPrimaryState(),
                    contentColor = ThemeAccents.accentTitle,
                ),
            ) {
                Text(
                    if (status.allCriticalGranted) "Готово" else "Закрыть",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                )
            }
        }
    }
}

/**
 * Draws one full-width tappable card with a tinted icon tile, a title over a subtitle, and a
 * trailing status icon. Tapping anywhere on the card calls onClick, and granted is shown as a
 * three-way icon choice.
 */
@Composable
fun PermissionRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    granted: Boolean?,
    onClick: () -> Unit,
) = currentComposer.restartable(1909145722, app.call.ui.ScreenRouter(icon, title, subtitle, granted, onClick, 0, 10) as (Composer, Int) -> Unit) {
    // Modifier order matters here. The vertical 6.dp padding comes before clip and background, so
    // it forms a transparent gap between cards. clickable comes after clip, so the ripple stays
    // rounded. The final 14.dp padding sits inside the clickable area, so a tap near the card's
    // edge still counts. A 42.dp icon tile gives a card height of 42 + 2×14 = 70.dp, plus 12.dp of
    // outer gap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(ThemeAccents.accentLilac)
            .clickable { onClick() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 22.dp icon is centered in a 42.dp tile, leaving 10.dp on each side. The tile uses
        // the primary state color at 10% alpha behind an icon tinted with the full primary color.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(ThemeAccents.getPrimaryState().copy(alpha = 0.1f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = ThemeAccents.getPrimaryState(),
                modifier = Modifier.size(22.dp),
            )
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column all width left after the tile, the two spacers and the
        // trailing icon. A long title or subtitle wraps instead of pushing the status icon off the
        // card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = ThemeAccents.accentRose,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = subtitle,
                color = ThemeAccents.accentSand,
                fontSize = 12.5.sp,
                lineHeight = 16.sp,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The when is exhaustive over Boolean? through its true, false and null branches. The null
        // icon is 22.dp, while the other two are 26.dp.
        when (granted) {
            true -> Icon(
                Icons.Default.CheckCircle,
                contentDescription = null,
                tint = ThemeAccents.accentGreen,
                modifier = Modifier.size(26.dp),
            )
            false -> Icon(
                Icons.Default.ChevronRight,
                contentDescription = null,
                tint = ThemeAccents.accentMuted,
                modifier = Modifier.size(26.dp),
            )
            null -> Icon(
                Icons.AutoMirrored.Filled.OpenInNew,
                contentDescription = null,
                tint = ThemeAccents.accentMuted,
                modifier = Modifier.size(22.dp),
            )
        }
    }
}
