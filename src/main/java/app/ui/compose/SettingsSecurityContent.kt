/*
 * Builds the security section of the settings screen as a single Compose column. The column holds
 * a lock switch, a button with a dropdown that appears only while the lock is on, and a list of
 * icon rows stating how each kind of data is protected. Two more switch rows follow, for
 * screenshot alerts and for delivery-time smoothing. The caller owns the lock, menu and tick state
 * as mutable Compose state, while the other rows read the view model or FlagState again on every
 * recomposition. A side effect keyed on the view model loads the retention policy, and the history
 * row shows a placeholder until both day counts from it are positive.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.FlagState
import app.garrotec.GarrotecIdStatus
import app.theme.ThemeAccents
import keyboard.ui.KeyboardRefAdapter
import pelvivel.ComposeContentLambda
import androidx.compose.runtime.currentComposer
import app.ui.compose.GlassComponents.settingsLinkButton
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Holds no state of its own. It reads lockEnabled, menuExpanded and refreshTick, which the caller
 * owns, and passes them on to the click and toggle handlers. Those handlers outlive each
 * recomposition because they are wrapped in remember.
 */
@Composable
internal fun SettingsSecurityContent(
    viewModel: GarrotecViewModel,
    context: Context,
    lockEnabled: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
    refreshTick: MutableLongState,
) {
    // A bare Modifier is used as the starting chain for the icon boxes, the text columns and the
    // dropdown anchor, so those elements add no padding beyond what each chain appends.
    val contentPadding = Modifier
    // The server's retention policy that the history row below describes, read once per view model.
    androidx.compose.runtime.LaunchedEffect(viewModel, block = RetentionRefreshLambda(viewModel))
    Column(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Что защищено", color = ThemeAccents.getPrimaryState(), fontSize = 21.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth().glassRow(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon tile reflects the lock state. When the lock is on it gets a lime background
            // at 15% alpha and a lime fingerprint icon. When it is off it gets a faint white
            // background and a lilac icon, matching the subtitle colour below.
            Box(
                modifier = contentPadding.size(50.dp).clip(RoundedCornerShape(16.dp))
                    .background(
                        if (lockEnabled.readFlag()) ThemeAccents.accentLime.copy(alpha = 0.15f) else Color.White.copy(alpha = 0.06f),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Fingerprint,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = if (lockEnabled.value) ThemeAccents.accentLime else ThemeAccents.accentLilac,
                )
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = contentPadding.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Блокировка Garrotec", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (lockEnabled.value) "Биометрия или код устройства" else "Дополнительная защита выключена",
                    color = if (lockEnabled.value) ThemeAccents.accentLime else ThemeAccents.accentLilac,
                    fontSize = 13.sp,
                )
            }
            // The toggle handler is remembered with context as its key, so the same handler object
            // is reused across recompositions until the context changes. It receives lockEnabled,
            // the state that the checked value and both texts in this row are read from.
            Switch(
                checked = lockEnabled.value,
                onCheckedChange = remember(context) { SettingsToggleHandler(context, lockEnabled as MutableState<Any>, 2) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = ThemeAccents.accentLime,
                    uncheckedThumbColor = Color.White.copy(alpha = 0.6f),
                    uncheckedTrackColor = Color.White.copy(alpha = 0.15f),
                ),
            )
        }
        // The button and its dropdown exist only while the lock is on. Turning the lock off
        // removes them from the composition, together with the divider that follows.
        if (lockEnabled.value) {
            Spacer(Modifier.height(10.dp))
            Box(modifier = contentPadding) {
                // The click handler and the dismiss handler are both remembered with no key and
                // are both handed menuExpanded. The DropdownMenu's expanded flag reads that same
                // state, so the open or closed state lives with the caller. The button label is
                // drawn from refreshTick.
                OutlinedButton(
                    onClick = remember { FlagAction(9, menuExpanded) } as () -> Unit,
                    modifier = Modifier.fillMaxWidth(),
                ) { AutoLockRowContent(refreshTick)(this, currentComposer, 0) }
                // The menu items receive context, refreshTick and menuExpanded. The same tick and
                // flag therefore connect the items, the button label above and the menu's
                // visibility.
                DropdownMenu(expanded = menuExpanded.value, onDismissRequest = remember { FlagAction(10, menuExpanded) } as () -> Unit) {
                    ComposeContentLambda(context, refreshTick, menuExpanded, 7)(this, currentComposer, 0)
                }
            }
            Spacer(Modifier.height(14.dp))
            HorizontalDivider(color = Color.White.copy(alpha = 0.06f))
            Spacer(Modifier.height(14.dp))
        }
        // A real description is built only when both retention counts are positive; zero or a
        // negative value in either count shows the placeholder instead. For example, with 30 read
        // days, 7 unread days and pinned exempt, the text joins the 30-day count labelled as read,
        // the 7-day count labelled as unread, and a clause saying pinned messages are kept. Each
        // count is paired with the three Russian forms of "day" passed to pluralize.
        val retentionDesc = if (viewModel.retentionReadDays > 0 && viewModel.retentionUnreadDays > 0) {
            pluralize(viewModel.retentionReadDays, "день", "дня", "дней") + " прочитанные, " +
                pluralize(viewModel.retentionUnreadDays, "день", "дня", "дней") + " непрочитанные" +
                if (viewModel.retentionPinnedExempt) ", закреплённые сохранены" else ""
        } else {
            "Получение политики хранения"
        }
        // Rows like this one pass fixed label and value strings, so they always show the same text
        // whatever the view model holds.
        SecurityRow(Icons.Default.Lock, "Личные чаты", "AES-256-GCM E2EE")
        SafetyCenterButton(currentComposer, 0)
        Spacer(Modifier.height(8.dp))
        deviceCheckButton()
        Spacer(Modifier.height(8.dp))
        PrivacyCenterButton()
        // The list of granted app permissions is read on each recomposition. An empty list shows a
        // "nobody yet" subtitle, and otherwise only the size of the list is shown.
        val apps = viewModel.botAppGrants()
        Spacer(Modifier.height(10.dp))
        val appsSubtitle = if (apps.isEmpty()) {
            "Разрешения программ: пока никому"
        } else {
            "Разрешения программ: " + apps.size
        }
        // The link button's action is remembered with the view model as its key, so a new handler
        // object is created only when a different view model is passed in.
        settingsLinkButton(
            appsSubtitle,
            icon = Icons.Default.Extension,
            tint = ThemeAccents.getPrimaryState(),
            action = remember(viewModel) { ChatActions(viewModel, 11) },
        )
        Spacer(Modifier.height(4.dp))
        SecurityRow(Icons.Default.Campaign, "Каналы и публикации", "E2EE для новых материалов")
        SecurityRow(Icons.Default.Forum, "Комментарии каналов", "E2EE ключом канала")
        SecurityRow(Icons.Default.AutoStories, "Истории", "E2EE для получателей с ключом")
        // Only the ENROLLED status switches the key exchange text to the per-device key wording.
        // Every other status shows the account-key ECDH P-256 text.
        val e2eeKeyGroup = if (viewModel.garrotecIdStatus == GarrotecIdStatus.ENROLLED) {
            "Garrotec ID: свой ключ у каждого устройства"
        } else {
            "ECDH P-256, ключ аккаунта"
        }
        SecurityRow(Icons.Default.Key, "Обмен ключами", e2eeKeyGroup)
        // This is remembered with no key, so deviceKeyProtection is called once while this
        // composable stays in the composition, and later recompositions reuse the first result. A
        // blank result, including an empty or whitespace-only one, falls back to the generic "on
        // device" text.
        val deviceKeyProtection = remember { viewModel.deviceKeyProtection() }
        val deviceKeysValue = if (deviceKeyProtection.isBlank()) "На устройстве" else deviceKeyProtection
        SecurityRow(Icons.Default.PhoneAndroid, "Ключи устройства", deviceKeysValue)
        SecurityRow(Icons.Default.SwapHoriz, "Защищённый контент", "Шифротекст на сервере")
        SecurityRow(Icons.Default.History, "История на сервере", retentionDesc)
        // The archive text follows deviceChatArchiveSupported. When the flag is true the row names
        // Android Keystore encryption, and when it is false the row says server support is
        // pending.
        SecurityRow(
            Icons.Default.Save,
            "Локальный архив",
            if (viewModel.deviceChatArchiveSupported) "Зашифрован Android Keystore" else "Ожидается поддержка сервера",
        )
        SecurityRow(Icons.Default.AttachFile, "Открытые вложения", "KATT-шифротекст, удаление вместе с сообщением")
        SecurityRow(
            Icons.Default.Shield,
            "Соединение",
            if (viewModel.api.baseUrl.startsWith("https://")) "HTTPS / WSS" else "HTTP / WS без TLS",
            if (viewModel.api.baseUrl.startsWith("https://")) ThemeAccents.accentSand else ThemeAccents.accentGold,
        )
        SecurityRow(Icons.Default.DeleteSweep, "Ключи чатов", "Очистка при выходе")
        Spacer(Modifier.height(8.dp))
        // The info text closing the protection list lists what the server can and cannot see, and
        // which content stays unencrypted.
        settingsInfoText(
            "Шифруется всё новое: публикации, комментарии, фото, видео и истории — как только появится отметка E2EE. Старое задним числом не шифруется. Сервер видит названия, аватары, время, размеры, участников и число реакций, но не содержимое. Боты и открытые каналы работают без шифрования. На телефоне могут оставаться превью и кэш медиа.",
            11.sp,
            ThemeAccents.accentLilac,
            sp = 14.sp,
        )
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = Color.White.copy(alpha = 0.06f))
        Spacer(Modifier.height(14.dp))
        settingsInfoText(
            "Снимки и запись экрана в Garrotec заблокированы. От съёмки другим телефоном или взломанного (root) устройства это не защищает.",
            11.sp,
            ThemeAccents.accentLilac,
            sp = 14.sp,
        )
        Spacer(Modifier.height(12.dp))
        // Every part of the screenshot alert row reads viewModel.secureScreen: the tile
        // background, the icon tint, the subtitle, its colour and the switch's checked value. This
        // keeps them consistent within one composition pass.
        Row(
            modifier = Modifier.fillMaxWidth().glassRow(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = contentPadding.size(50.dp).clip(RoundedCornerShape(16.dp))
                    .background(
                        if (viewModel.secureScreen) ThemeAccents.getPrimaryState().copy(alpha = 0.15f) else Color.White.copy(alpha = 0.06f),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.NoPhotography,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = if (viewModel.secureScreen) ThemeAccents.getPrimaryState() else ThemeAccents.accentLilac,
                )
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = contentPadding.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Оповещение о снимке", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (viewModel.secureScreen) "Сообщать собеседнику о попытке на Android 14+" else "Оповещения собеседнику выключены",
                    color = if (viewModel.secureScreen) ThemeAccents.getPrimaryState().copy(alpha = 0.8f) else ThemeAccents.accentLilac,
                    fontSize = 13.sp,
                )
            }
            // The handler is remembered with the view model as its key. The checked value is not
            // held in local state here, so the switch shows a new position only after secureScreen
            // changes and the row recomposes.
            Switch(
                checked = viewModel.secureScreen,
                onCheckedChange = remember(viewModel) { ViewModelActionLambda(viewModel, 17) } as (Boolean) -> Unit,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = ThemeAccents.getPrimaryState(),
                    uncheckedThumbColor = Color.White.copy(alpha = 0.6f),
                    uncheckedTrackColor = Color.White.copy(alpha = 0.15f),
                ),
            )
        }
        Spacer(Modifier.height(14.dp))
        HorizontalDivider(color = Color.White.copy(alpha = 0.06f))
        Spacer(Modifier.height(14.dp))
        // The smoothing row takes its on and off state from FlagState.isVisible(), which it calls
        // separately for the tile, the icon, both texts and the switch. The switch's handler,
        // however, is built from the view model.
        Row(
            modifier = Modifier.fillMaxWidth().glassRow(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = contentPadding.size(50.dp).clip(RoundedCornerShape(16.dp))
                    .background(
                        if (FlagState.isVisible()) ThemeAccents.getPrimaryState().copy(alpha = 0.15f) else Color.White.copy(alpha = 0.06f),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = if (FlagState.isVisible()) ThemeAccents.getPrimaryState() else ThemeAccents.accentLilac,
                )
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = contentPadding.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Сглаживать время доставки", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (FlagState.isVisible()) "Доставка через сервер с паузой 1–4 секунды" else "Сглаживание времени выключено",
                    color = if (FlagState.isVisible()) ThemeAccents.getPrimaryState().copy(alpha = 0.8f) else ThemeAccents.accentLilac,
                    fontSize = 13.sp,
                )
            }
            // The toggle handler is remembered with the view model as its key, so a different view
            // model replaces it. The checked value still comes from FlagState rather than from the
            // view model.
            Switch(
                checked = FlagState.isVisible(),
                onCheckedChange = remember(viewModel) { KeyboardRefAdapter(viewModel, 13) } as (Boolean) -> Unit,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = ThemeAccents.getPrimaryState(),
                    uncheckedThumbColor = Color.White.copy(alpha = 0.6f),
                    uncheckedTrackColor = Color.White.copy(alpha = 0.15f),
                ),
            )
        }
        Spacer(Modifier.height(8.dp))
        // This note sits directly under the smoothing switch and covers the side effects of that
        // mode: no typing indicator is sent, and Mesh and IMAP are not delayed.
        settingsInfoText(
            "В этом режиме Garrotec не отправляет индикатор печати. Mesh и IMAP работают без искусственной задержки.",
            10.sp,
            ThemeAccents.accentLilac,
            sp = 14.sp,
        )
    }
}
