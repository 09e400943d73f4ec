/*
 * Shows the trust page with three sections: this phone's link key and how it is protected, the
 * trusted computers known to TrustedPeers with their permissions and revoke or remove actions, and
 * the account sessions returned by the API with per-session sign-out. TrustedDevicesScreen wraps
 * the page in a full-screen dialog and asks TrustedPeers to refresh once. TrustedDevicesContent
 * reads TrustedPeers, LinkManager.state and GarrotecAPI, and keeps local state for pending
 * confirmations, the expanded card and pairing input. It renders one DeviceCard per peer and one
 * SessionCard per session. Destructive actions first open ConfirmSheet, whose confirm button is a
 * DangerPill; the peer list is re-read whenever TrustedPeers.revision changes, and sessions are
 * re-fetched by bumping a local counter.
 */
package app.call.ui

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Laptop
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.PhonelinkLock
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.AccountSecuritySection
import app.link.ConnectionState
import app.link.LinkManager
import app.link.ResetLink
import app.link.parseLinkPairing
import app.invite.qrScannerView
import app.link.TrustedPeers
import app.recovery.KeyHandle
import app.security.LinkKeys
import app.crypto.CryptoUtils
import app.device.trust.DeviceCapability as LinkPermission
import app.device.trust.MessageModel
import ui.lios.accentBlue as GlassAccent
import ui.lios.accentViolet as GlassPrimary
import ui.lios.accentCyan as GlassSecondary
import ui.lios.LiosIconTile as GradientIconBadge
import ui.lios.LiosHeader as ScreenHeader
import ui.lios.glassCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Palette shared by the cards below. ActiveGreen marks the connected peer and the current session,
 * DangerRed marks errors and revoked status, and MutedWhite is used for secondary text; PanelColor
 * is handed to AccountSecuritySection.
 */
val PanelColor = Color(0xFF111827)
val CyanAccent = Color(0xFF1FD0FF)
val ActiveGreen = Color(0xFF3DDC97)
val DangerRed = Color(0xFFFF6B6B)
val MutedWhite = Color(0x99FFFFFF)

/**
 * «Доверенные устройства»: ключ этого телефона, компьютеры Garrotec Link и устройства,
 * где выполнен вход в аккаунт.
 */
@Composable
@NonRestartableComposable
fun TrustedDevicesScreen(
    api: GarrotecAPI,
    onBack: () -> Unit,
    viewModel: GarrotecViewModel?,
) = currentComposer.restartable(-1853302371, ApiScreenContent(api, onBack, viewModel, 0, 0) as (Composer, Int) -> Unit) {
    // Read here because a CompositionLocal can only be read during composition, not inside the
    // suspend block of LaunchedEffect.
    val context = LocalContext.current
    // Keyed on Unit, so the refresh runs once when the dialog enters composition and is not
    // repeated on recomposition; the content below reloads its list on its own whenever
    // TrustedPeers.revision changes.
    LaunchedEffect(Unit) {
        TrustedPeers.refresh(context)
    }
    // usePlatformDefaultWidth = false lets the dialog take the full screen width, and
    // decorFitsSystemWindows = false lets its content draw under the system bars.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // The full-screen content (backdrop, insets, back); the list alone without a view model.
        if (viewModel != null) TrustedDevicesScreenContent(onBack, api, viewModel)() else TrustedDevicesContent(api, onBack, null)
    }
}

/**
 * Builds the page body without the dialog around it. onClose is wired to the header's back arrow,
 * and the account security section appears only when a view model is passed.
 */
@Composable
@NonRestartableComposable
fun TrustedDevicesContent(
    api: GarrotecAPI,
    onClose: () -> Unit,
    viewModel: GarrotecViewModel?,
) = currentComposer.restartable(1140212842, ApiScreenContent(api, onClose, viewModel, 0, 1) as (Composer, Int) -> Unit) {
    // Jobs started in this scope (permission changes, revoke, remove, session sign-out) are
    // cancelled when the content leaves composition.
    val scope = rememberCoroutineScope()
    // Перерисовка при обновлении списка доверенных и смене состояния линка.
    val rev = TrustedPeers.revision.value
    // Recomposes on every emission. The state is used to mark the connected peer as active and to
    // show the pairing buttons only while the link is idle.
    val linkState by LinkManager.state.collectAsState()
    // Starts empty, so the "Пока нет" hint shows until the first load in the effect below replaces
    // the list.
    val peers = remember { mutableStateOf<List<MessageModel>>(emptyList()) }
    // Stays blank until the key has been read; the header then shows the "ключ создаётся…"
    // placeholder instead.
    val keyFp = remember { mutableStateOf("") }
    // Сведения о защите ключа телефона.
    val liId = remember { mutableStateOf<KeyHandle?>(null) }
    // Keyed on rev, so each new revision cancels a load still in progress and reloads peers, this
    // phone's fingerprint and its key protection together.
    LaunchedEffect(rev) {
        peers.value = TrustedPeers.list()
        keyFp.value = CryptoUtils.fingerprint(LinkKeys.publicKey())
        liId.value = LinkKeys.protection()
    }

    // Сессии аккаунта. null = ещё загружаются, иначе список.
    val sessions = remember { mutableStateOf<List<AccountSession>?>(null) }
    // An empty string means no error. The success branch clears it, but a failure leaves the last
    // loaded list in place, so a stale list can show with the error above it. If no list was ever
    // loaded, "Загрузка…" and the error show together.
    val sessionsError = remember { mutableStateOf("") }
    // A counter that only serves as the effect key below. Bumping it re-runs the fetch; the page
    // bumps it when the error text is tapped and after a session is signed out.
    val sessionsRev = remember { mutableStateOf(0) }
    // On success the list is replaced and the error cleared. On failure only the message is
    // stored, and a null message becomes "", so no error line appears for it.
    LaunchedEffect(sessionsRev.value) {
        api.accountSessions().fold(
            onSuccess = {
                sessions.value = it
                sessionsError.value = ""
            },
            onFailure = { sessionsError.value = it.message.orEmpty() },
        )
    }
    // Подтверждение отзыва компьютера.
    val pendingRevoke = remember { mutableStateOf<MessageModel?>(null) }
    // Подтверждение завершения конкретной сессии аккаунта.
    val pendingSessionRevoke = remember { mutableStateOf<AccountSession?>(null) }
    // Id раскрытой карточки компьютера; "" — ни одна не раскрыта.
    val expandedId = remember { mutableStateOf("") }
    // Pairing with a computer: its code scanned from the computer's screen or typed by hand starts the session (ResetLink).
    val context = LocalContext.current
    // While true, the QR scanner replaces the whole page (see the early return below).
    val scanning = remember { mutableStateOf(false) }
    // While true, manual code entry is composed in addition to the page.
    val typing = remember { mutableStateOf(false) }
    // Holds the last parse error, shown under the pairing buttons; a valid code clears it.
    val codeError = remember { mutableStateOf("") }
    // Shared by the scanner and manual entry. It closes both inputs first, so the page comes back
    // whichever source was used. An unparsable code only sets the error; a parsed one starts
    // ResetLink in LinkManager.scope, not in this screen's scope, and passes the application
    // context, which outlives the activity.
    val startLink = { code: String ->
        scanning.value = false
        typing.value = false
        val pairing = parseLinkPairing(code)
        codeError.value = if (pairing == null) "Это не код Garrotec Link" else ""
        if (pairing != null) LinkManager.scope.launch(block = ResetLink(context.applicationContext, pairing))
    }
    // The early return skips the list and both confirmation sheets. Closing the scanner clears the
    // flag, and a scanned code goes through startLink, which also clears it.
    if (scanning.value) {
        qrScannerView({ scanning.value = false }, startLink)
        return@restartable
    }
    if (typing.value) LinkScreens.ManualCodeEntry({ typing.value = false }, startLink)

    // The header stays fixed; weight(1f) gives the inner column the remaining height, so only the
    // part below the header scrolls.
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            ScreenHeader(
                "Доверенные устройства",
                "У каждого устройства свой ключ",
                onClose,
                Icons.AutoMirrored.Filled.ArrowBack,
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Card for this phone's own link key. Box draws its children in order, so the faint
            // icon below sits behind the text column.
            Box(
                Modifier
                    .fillMaxWidth()
                    .glassCard(listOf(GlassAccent, GlassPrimary, GlassSecondary), RoundedCornerShape(26.dp)),
            ) {
                // A large, 12%-alpha decorative icon pinned to the top-end corner.
                Icon(
                    imageVector = Icons.Default.PhonelinkLock,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 12.dp, end = 12.dp)
                        .size(96.dp),
                    tint = GlassPrimary.copy(alpha = 0.12f),
                )
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        GradientIconBadge(
                            listOf(GlassPrimary.copy(alpha = 0.6f), GlassSecondary.copy(alpha = 0.3f)),
                            50.dp,
                            Icons.Default.PhoneAndroid,
                            tint = GlassAccent,
                        )
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            // Build.MODEL is a Java platform string, so the elvis guards a null
                            // before ifBlank falls back to "Телефон".
                            val model = Build.MODEL ?: ""
                            Text(
                                text = "Этот телефон · " + model.ifBlank { "Телефон" },
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // The same CryptoUtils.fingerprint is applied to each peer's key and
                            // compared with linkState.peerFingerprint, so equal keys show equal
                            // strings on both screens.
                            Text(
                                text = keyFp.value.ifBlank { "ключ создаётся…" },
                                color = CyanAccent,
                                fontSize = 13.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                    Text(
                        text = "Ключ связи с компьютерами Garrotec Link хранится в Android Keystore и не покидает телефон. Тот же отпечаток показывает Garrotec Link на компьютере. Ключи Garrotec ID для переписки — отдельные, они ниже.",
                        color = Color(0xFFB9C6E6),
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                    )
                    // Null until the effect has run, or if protection() yields null; the line is
                    // hidden in both cases. Hardware-backed protection is shown in cyan, anything
                    // else in muted white.
                    val protection = liId.value
                    if (protection != null) {
                        Text(
                            text = "Защита ключа: " + protection.label,
                            color = if (protection.isHardware) CyanAccent else MutedWhite,
                            fontSize = 13.sp,
                        )
                    }
                }
            }

            Text(
                text = "Компьютеры Garrotec Link",
                modifier = Modifier.padding(top = 6.dp),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // Shown only while the loaded list is empty; a list of revoked peers still counts as
            // non-empty.
            if (peers.value.isEmpty()) {
                Text(
                    text = "Пока нет. Компьютер становится доверенным после первого подключения со сверкой кода — потом узнаётся по ключу. Каждый новый вход по QR требует подтверждения кода на обоих устройствах.",
                    color = MutedWhite,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            }
            // A peer counts as active only if it is not revoked, its key fingerprint equals the
            // link's current peer fingerprint, and the connection is CONNECTED or RECONNECTING.
            // For example, a matching peer while the connection is in another state is not active
            // and shows its last-seen time.
            for (peer in peers.value) {
                // Активен — если линк сейчас подключён именно к этому ключу.
                val isActive = !peer.isRevoked &&
                    linkState.peerFingerprint == CryptoUtils.fingerprint(peer.publicKey) &&
                    (linkState.connection == ConnectionState.CONNECTED ||
                        linkState.connection == ConnectionState.RECONNECTING)
                // One id is stored for the whole list, so at most one card is expanded at a time.
                // The click and revoke handlers are built by OptionToggleLambda from expandedId
                // and pendingRevoke. Permission changes and removal are launched in the
                // composition scope.
                DeviceCard(
                    peer = peer,
                    isActive = isActive,
                    expanded = expandedId.value == peer.id,
                    onClick = OptionToggleLambda(peer, expandedId, 0) as () -> Unit,
                    onPermissionsChange = { permissions ->
                        scope.launch { TrustedPeers.setPermissions(peer, permissions) }
                    },
                    onRevoke = OptionToggleLambda(peer, pendingRevoke, 1) as () -> Unit,
                    onRemove = { scope.launch { TrustedPeers.remove(peer) } },
                )
            }
            LinkSessionOverlay()
            // The scan and type buttons appear only while linkState.phase is IDLE.
            if (linkState.phase == ConnectionState.IDLE) {
                Row {
                    TextButton(onClick = { scanning.value = true }) { Text("Сканировать код компьютера") }
                    TextButton(onClick = { typing.value = true }) { Text("Ввести код") }
                }
            }
            // The message stays until the next code is submitted, since only startLink changes it.
            if (codeError.value.isNotEmpty()) Text(codeError.value, color = DangerRed, fontSize = 12.sp)
            // Composed only when a view model is passed to this content.
            if (viewModel != null) {
                Spacer(Modifier.height(4.dp))
                AccountSecuritySection(viewModel, PanelColor)
            }

            Text(
                text = "Вход в аккаунт",
                modifier = Modifier.padding(top = 10.dp),
                color = GlassAccent,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Устройства, где выполнен вход в ваш аккаунт Garrotec. Отзыв отзывает их токены на сервере — устройству придётся войти заново.",
                color = Color(0xFFB9C6E6),
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            // Tapping the error text bumps sessionsRev, which re-runs the fetch effect.
            if (sessionsError.value.isNotEmpty()) {
                // Нажатие на ошибку перезапрашивает список.
                Text(
                    text = sessionsError.value,
                    modifier = Modifier.clickable { sessionsRev.value += 1 },
                    color = DangerRed,
                    fontSize = 12.sp,
                )
            }
            // null means the first fetch has not succeeded yet; an empty list renders nothing
            // under the heading.
            val sessionList = sessions.value
            if (sessionList == null) {
                Text("Загрузка…", color = MutedWhite, fontSize = 12.sp)
            } else {
                for (session in sessionList) {
                    // Tapping a card's pill stores that session, which opens the confirmation
                    // sheet at the end of this function.
                    showSessionCard(session) { pendingSessionRevoke.value = session }
                }
            }
            Spacer(Modifier.height(20.dp))
        }
    }

    // The sheet is composed after the page column. The peer is read into a local value, so the
    // confirm lambda keeps it after pendingRevoke is cleared. Confirm closes the sheet before the
    // revoke is launched, so it never waits for the result.
    val revokeTarget = pendingRevoke.value
    if (revokeTarget != null) {
        // Falls back to "компьютер" when the peer's name is blank.
        val deviceName = revokeTarget.name.ifBlank { "компьютер" }
        ConfirmSheet(
            title = "Отозвать «$deviceName»?",
            message = "Сессия с ним закроется сейчас же, и ничего больше не уйдёт. Узнавать его по ключу Garrotec перестанет — подключить снова можно только со сверкой кода.",
            confirmLabel = "Отозвать",
            onConfirm = {
                pendingRevoke.value = null
                scope.launch { TrustedPeers.revoke(revokeTarget) }
            },
            onDismiss = { pendingRevoke.value = null },
        )
    }

    // Unlike the computer sheet, this one stays open until the server confirms the sign-out.
    val revokeSession = pendingSessionRevoke.value
    if (revokeSession != null) {
        // Keyed on the session, so picking a different session starts with an empty error instead
        // of the previous attempt's message.
        val sessionError = remember(revokeSession) { mutableStateOf("") }
        ConfirmSheet(
            title = "Завершить вход на «" + revokeSession.name + "»?",
            message = "Токены этого устройства будут отозваны на сервере: оно перестанет получать и отправлять сообщения, пока в нём снова не войдут в аккаунт.",
            confirmLabel = "Завершить",
            error = sessionError.value,
            onConfirm = {
                scope.launch {
                    // On success the sheet closes and sessionsRev is bumped to reload the list; on
                    // failure the sheet stays open and shows the message.
                    api.revokeAccountSession(revokeSession.id)
                        .onSuccess {
                            pendingSessionRevoke.value = null
                            sessionsRev.value = sessionsRev.value + 1
                        }
                        .onFailure { sessionError.value = it.message.orEmpty() }
                }
            },
            onDismiss = { pendingSessionRevoke.value = null },
        )
    }
}

/**
 * A generic confirmation dialog with a title, a message, an optional error, a cancel text and a
 * confirm pill. Confirming does not close it; the caller closes it by clearing the state that
 * shows it.
 */
@Composable
@NonRestartableComposable
fun ConfirmSheet(
    title: String,
    message: String,
    confirmLabel: String,
    error: String = "",
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = currentComposer.restartable(-1625917590, TextActionContent(title, message, confirmLabel, error, onConfirm, onDismiss, 0, 0) as (Composer, Int) -> Unit) {
    // With the default DialogProperties, pressing back or tapping outside calls onDismiss, the
    // same callback as "Отмена".
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .glassCard(listOf(GlassPrimary, GlassSecondary), RoundedCornerShape(24.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(message, color = Color(0xFFB9C6E6), fontSize = 14.sp, lineHeight = 19.sp)
            // The error defaults to "", so callers that pass none never show this line.
            if (error.isNotEmpty()) {
                Text(error, color = DangerRed, fontSize = 12.sp)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Отмена",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onDismiss)
                        .padding(8.dp),
                    color = MutedWhite,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.width(8.dp))
                DangerPill(confirmLabel, null, onConfirm)
            }
        }
    }
}

/**
 * A pink outlined pill used for revoking a computer, ending a session and the confirm button. The
 * icon is optional and gets a 6 dp gap when present.
 */
@Composable
@NonRestartableComposable
fun DangerPill(text: String, icon: ImageVector?, onClick: () -> Unit) =
    currentComposer.restartable(1779505370, IconRowContent(text, icon, onClick, 0, 0) as (Composer, Int) -> Unit) {
    // This one colour drives the fill (10% alpha), the border (75% alpha), the icon tint and the
    // text.
    val color = Color(0xFFFF4F9A)
    // Clipping comes before background and clickable, so the fill and the ripple follow the
    // rounded shape. Padding comes after clickable, so the whole pill, padding included, responds
    // to taps.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(color.copy(alpha = 0.1f))
            .border(1.5.dp, color.copy(alpha = 0.75f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = color)
            Spacer(Modifier.width(6.dp))
        }
        Text(text, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Card for one trusted computer. An active card gets a green gradient, and isActive is also passed
 * to glassCard as its highlight flag.
 */
@Composable
fun DeviceCard(
    peer: MessageModel,
    isActive: Boolean,
    expanded: Boolean,
    onClick: () -> Unit,
    onPermissionsChange: (Set<LinkPermission>) -> Unit,
    onRevoke: () -> Unit,
    onRemove: () -> Unit,
) = currentComposer.restartable(-1537516541, ScreenContent(peer, isActive, expanded, onClick, onPermissionsChange, onRevoke, onRemove, 0) as (Composer, Int) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .glassCard(
                if (isActive) listOf(ActiveGreen, GlassPrimary) else listOf(GlassPrimary, GlassSecondary),
                RoundedCornerShape(24.dp),
                isActive,
            )
            .clickable(enabled = !peer.isRevoked, onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            GradientIconBadge(
                listOf(GlassPrimary.copy(alpha = 0.5f), GlassSecondary.copy(alpha = 0.25f)),
                50.dp,
                Icons.Default.Laptop,
                tint = GlassAccent,
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = peer.name.ifBlank { "Компьютер" },
                    color = if (peer.isRevoked) MutedWhite else Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Cases are checked in order: revoked by the peer itself, then revoked, then
                // active, then last seen. A revoked peer is never active, since isActive already
                // excludes it. A zero revokedAt or lastSeenAt shows as "—".
                val status = when {
                    peer.isRevoked && peer.revokedBySelf -> "Отозвал доверие сам · " + formatTimestamp(peer.revokedAt)
                    peer.isRevoked -> "Отозван · " + formatTimestamp(peer.revokedAt)
                    isActive -> "Сейчас активно"
                    else -> "Последний вход " + formatTimestamp(peer.lastSeenAt)
                }
                val statusColor = when {
                    peer.isRevoked -> DangerRed
                    isActive -> ActiveGreen
                    else -> MutedWhite
                }
                Text(status, color = statusColor, fontSize = 12.sp)
            }
            // A revoked peer offers "Убрать" to remove it from the list instead of the revoke
            // pill.
            if (peer.isRevoked) {
                Text(
                    text = "Убрать",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onRemove)
                        .padding(8.dp),
                    color = MutedWhite,
                    fontSize = 13.sp,
                )
            } else {
                DangerPill("Отозвать", null, onRevoke)
            }
        }
        // Uses the same fingerprint format as this phone's key line, so both can be read the same
        // way.
        Text(
            text = peer.keyType.label + " · " + CryptoUtils.fingerprint(peer.publicKey),
            color = Color(0xFFB9C6E6),
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace,
        )
        // The switches appear only on an expanded card that is not revoked.
        if (expanded && !peer.isRevoked) {
            Spacer(Modifier.height(4.dp))
            Text("Что этот компьютер может просить у телефона", color = Color.White, fontSize = 12.sp)
            // One row per DeviceCapability entry, in declaration order.
            for (permission in LinkPermission.entries) {
                // Each switch reads its state from peer.permissions and sends a whole new set
                // rather than a single change. For example, with {A}, turning B on sends {A, B}.
                // The switch only flips once the reloaded peer carries the new set. MESSAGES is
                // always shown as on and is disabled.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(permission.label, modifier = Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
                    // Переписка включена всегда и не отключается.
                    Switch(
                        checked = permission in peer.permissions || permission == LinkPermission.MESSAGES,
                        onCheckedChange = { checked ->
                            onPermissionsChange(
                                if (checked) peer.permissions + permission else peer.permissions - permission,
                            )
                        },
                        enabled = permission != LinkPermission.MESSAGES,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = CyanAccent,
                        ),
                    )
                }
            }
            Text(
                text = "Переписку не забрать отдельно — без неё Link не работает; если не доверяете — отзовите.",
                color = MutedWhite,
                fontSize = 11.sp,
                lineHeight = 15.sp,
            )
        }
    }
}

/** A session's card ([SessionCard]) in its own restart group. */
@Composable
fun showSessionCard(session: AccountSession, onRevoke: () -> Unit) = currentComposer.restartable(-1609262181, pelvivel.ComposableDispatcher(session, onRevoke, 0, 20) as (Composer, Int) -> Unit) {
    SessionCard(session, onRevoke)
}

/**
 * Card for one account session. The current session is highlighted and gets no sign-out button.
 */
@Composable
fun SessionCard(session: AccountSession, onRevoke: () -> Unit) {
    // Case-insensitive substring check: a platform of "Android 14" gets the phone icon, "Windows"
    // gets the computer icon.
    val isMobile = session.platform.contains("android", ignoreCase = true) ||
        session.platform.contains("ios", ignoreCase = true)
    Box(
        Modifier
            .fillMaxWidth()
            .glassCard(
                if (session.isCurrent) listOf(GlassAccent, GlassPrimary, GlassSecondary)
                else listOf(GlassPrimary, GlassSecondary),
                RoundedCornerShape(24.dp),
                session.isCurrent,
            ),
    ) {
        // The large faint watermark icon is drawn only on the current session's card.
        if (session.isCurrent) {
            Icon(
                imageVector = Icons.Default.PhoneAndroid,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp)
                    .size(84.dp),
                tint = GlassPrimary.copy(alpha = 0.14f),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GradientIconBadge(
                listOf(GlassPrimary.copy(alpha = 0.5f), GlassSecondary.copy(alpha = 0.25f)),
                52.dp,
                if (isMobile) Icons.Default.PhoneAndroid else Icons.Default.Computer,
                tint = if (session.isCurrent) GlassAccent else Color(0xFF9DB3FF),
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = session.name,
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // The current session shows an "Это устройство" badge in place of its
                // last-activity time.
                if (session.isCurrent) {
                    Text(
                        text = "Это устройство",
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(ActiveGreen.copy(alpha = 0.12f))
                            .border(1.dp, ActiveGreen.copy(alpha = 0.55f), RoundedCornerShape(12.dp))
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                        color = ActiveGreen,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                } else {
                    Text(
                        text = "Последняя активность " + formatTimestamp(session.lastActiveAt),
                        color = Color(0xFFB9C6E6),
                        fontSize = 13.sp,
                    )
                }
                // Blank parts are dropped before joining, so platform "Web" with blank details
                // shows "Web", and with details "Linux" shows "Web · Linux".
                if (session.details.isNotBlank() || session.platform.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = listOf(session.platform, session.details)
                            .filter { it.isNotBlank() }
                            .joinToString(" · "),
                        color = MutedWhite,
                        fontSize = 13.sp,
                    )
                }
            }
            // Without this pill, the current session can't be signed out from this list.
            if (!session.isCurrent) {
                Spacer(Modifier.width(8.dp))
                DangerPill("Завершить", Icons.Default.Delete, onRevoke)
            }
        }
    }
}

/** Формат даты последней активности: dd.MM HH:mm, по-русски. */
fun formatTimestamp(millis: Long): String {
    // A zero or negative time means none is known and is shown as "—".
    if (millis <= 0L) return "—"
    // Day and month as two digits, then 24-hour time with no year, in the device's default time
    // zone; a new formatter is built on each call.
    return SimpleDateFormat("dd.MM HH:mm", Locale("ru")).format(Date(millis))
}
