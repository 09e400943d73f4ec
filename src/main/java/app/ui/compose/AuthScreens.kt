/*
 * Compose screens for entering the app: a landing screen with server status, login and
 * registration form pages, and a screen that shows a one-time invite as a QR code. AuthFormPage
 * puts a form's content into a glass card over the shared backdrop, and both the login and
 * registration screens use it. MyQrScreen keeps the invite, its QR bitmap, a busy flag, an error
 * text and a ticking clock in remembered state, and its helpers read and write that state.
 * createInvite makes a random token, registers it through InviteCreator, stores the entry and then
 * revokes the previous invite. formatExpiry turns the stored expiry and the clock into the
 * countdown label.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SignalCellularAlt
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import app.invite.Generated as GeneratedToken
import app.invite.Entry as InviteEntry
import app.invite.InviteLinks
import app.invite.InviteStore
import ui.lios.LiosBackdrop
import ui.lios.LiosCircleButton
import ui.lios.LiosGlassButton
import app.ui.compose.AppTheme.Palette

/**
 * A rounded chip with an icon and a label, both in the given tint. The fill uses the tint at 8%
 * alpha and the border at 45%. The label's weight(1f, false) lets long text wrap within the
 * leftover width without stretching the chip across the row.
 */
@Composable
fun AuthChip(label: String, icon: ImageVector, tint: Color, modifier: Modifier = Modifier) {
    Row(modifier = modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(14.dp)).background(tint.copy(alpha = .08f)).border(1.dp, tint.copy(alpha = .45f), RoundedCornerShape(14.dp)).padding(horizontal = 10.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        Icon(icon, null, Modifier.size(17.dp), tint = tint)
        Spacer(Modifier.width(5.dp))
        Text(label, Modifier.weight(1f, false), color = Color.White.copy(alpha = .92f), fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp)
    }
}

/**
 * Form frame for the auth pages. The column scrolls and pads for the status bar, navigation bar
 * and keyboard (imePadding), so fields stay reachable while typing. The caller's content goes
 * inside AuthGlassCard, with 40dp of space above and below it.
 */
@Composable
fun AuthFormPage(content: @Composable ColumnScope.() -> Unit) {
    Box(Modifier.fillMaxSize()) {
        AuthBackdrop()
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().navigationBarsPadding().imePadding().padding(horizontal = 18.dp, vertical = 28.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(40.dp))
            AuthGlassCard(Modifier.fillMaxWidth(), content)
            Spacer(Modifier.height(40.dp))
        }
    }
}

/**
 * Landing screen with the wordmark, the security badges, a live server-status row, and buttons
 * that lead to registration or to login by key.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
@NonRestartableComposable
fun AuthScreen(vm: GarrotecViewModel, onRegister: () -> Unit, onLogin: () -> Unit, onSettings: () -> Unit) =
    currentComposer.restartable(-1486011432, ScreenActionsContent(vm, onRegister, onLogin, onSettings, 0, 0) as (Composer, Int) -> Unit) {
    // Keyed on Unit, so the server check runs once each time the screen enters composition. It
    // runs on the IO dispatcher, off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { ServerCheckCoroutine(vm).invoke(this) } }
    // The alpha swings from 1 to 0.25 and back over 800 ms each way. Only the status dot uses it,
    // and only while the server is connected.
    val pulse by rememberInfiniteTransition("auth").animateFloat(1f, .25f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "dot")
    Box(Modifier.fillMaxSize()) {
        AuthBackdrop()
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Spacer(Modifier.height(72.dp))
            AuthWordmark()
            Spacer(Modifier.height(10.dp))
            Text("ЛИЧНЫЕ ЧАТЫ  •  E2EE  •  MESH", color = Color(0xFFB9C6E6), fontSize = 13.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.sp, textAlign = TextAlign.Center, lineHeight = 20.sp)
            Spacer(Modifier.height(36.dp))
            FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally), verticalArrangement = Arrangement.spacedBy(8.dp), content = SecurityBadgeRow)
            Spacer(Modifier.height(18.dp))
            // serverStatus has three states, and null means the check is still running. The order
            // of the when branches matters: offline is tested before serverStatus == false, so a
            // mesh user without a server sees the mesh message instead of "Нет подключения". For
            // example, channel "mesh" with status false gives the primary color and the mesh text.
            // Another channel with status false gives peach and "Нет подключения". A null status
            // gives rose and "Проверка…".
            val offline = vm.messageChannel == "mesh" && vm.serverStatus == false
            val color = when { offline -> Palette.getPrimaryState(); vm.serverStatus == true -> Color(0xFF34D399); vm.serverStatus == false -> Palette.accentPeach; else -> Palette.accentRose }
            val text = when { offline -> "Офлайн Mesh: сервер не нужен"; vm.serverStatus == true -> "Подключено"; vm.serverStatus == false -> "Нет подключения"; else -> "Проверка…" }
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Brush.horizontalGradient(listOf(color.copy(alpha = .14f), color.copy(alpha = .05f)))).border(1.dp, color.copy(alpha = .45f), RoundedCornerShape(20.dp)).padding(horizontal = 20.dp, vertical = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                // The dot pulses only while connected. In every other state it stays fully opaque.
                Box(Modifier.size(12.dp).clip(CircleShape).background(color.copy(alpha = if (vm.serverStatus == true) pulse else 1f)))
                Spacer(Modifier.width(16.dp))
                Text(text, Modifier.weight(1f), color = color, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Icon(Icons.Default.SignalCellularAlt, null, Modifier.size(24.dp), tint = color)
            }
            Spacer(Modifier.height(28.dp))
            AuthPrimaryButton("Создать аккаунт", onRegister, icon = Icons.Default.PersonAdd)
            Spacer(Modifier.height(14.dp))
            AuthSecondaryButton("Войти по ключу", onLogin, icon = Icons.Default.Key)
            Spacer(Modifier.height(18.dp))
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Login page. The key text lives here, outside the form lambda, so it survives when that lambda is
 * rebuilt. remember(vm, onBack) creates a new form only when one of those two changes.
 */
@Composable
fun LoginScreen(vm: GarrotecViewModel, onBack: () -> Unit, onDone: () -> Unit) {
    val key = remember { mutableStateOf("") }
    // Keyed on vm.isLoggedIn, so the effect restarts each time the login state flips and passes vm
    // and onDone to LoginCheckEffect.
    LaunchedEffect(vm.isLoggedIn) { LoginCheckEffect(vm, onDone).invoke(this) }
    // The form is LoginFormContent (GarrotecAuthLegacy.kt:229).
    AuthFormPage(ui.chat.composableCast(remember(vm, onBack) { LoginFormContent(onBack, vm, key) }))
}

/**
 * Shows the user's current one-time invite as a QR code with a live countdown, plus buttons to
 * copy, share or replace the invite link.
 */
@Composable
fun MyQrScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val app = remember(context) { context.applicationContext as GarrotecApplication }
    val store = remember(context) { InviteStore(context.applicationContext) }
    // Starts from the last stored invite, so an earlier QR can appear at once, before any network
    // call.
    val invite = remember { mutableStateOf(store.loadLast()) }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Unix time in seconds. The loop below refreshes it every second so the expiry label
    // recomputes. The loop stops when the screen leaves composition, because its LaunchedEffect
    // coroutine is cancelled then.
    val now = remember { mutableStateOf(System.currentTimeMillis() / 1000) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            now.value = System.currentTimeMillis() / 1000
        }
    }
    // The first load (ChatActionLauncher 0, LoadConversationsTask): the last invite again while it
    // has time left, else a new one.
    LaunchedEffect(Unit) { ChatActionLauncher(scope, store, busy, error, app, invite, 0).invoke() }
    // Keyed on the token, so the QR is drawn again only when a different invite arrives, not on
    // every clock tick.
    LaunchedEffect(invite.value?.token) {
        // AvatarBitmapLoader draws the invite link's QR (no invite, no QR); the
        // encoding runs on Dispatchers.Default, off the main thread.
        withContext(Dispatchers.Default) { AvatarBitmapLoader(invite, bitmap).load() }
    }
    // Scales the QR frame between 1 and 1.02 over 2 s each way, so the 262dp frame breathes up to
    // about 267dp.
    val pulse by rememberInfiniteTransition("q").animateFloat(1f, 1.02f, infiniteRepeatable(tween(2000), RepeatMode.Reverse), label = "p")

    Box(Modifier.fillMaxSize()) {
        LiosBackdrop()
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
                LiosCircleButton(onClick = onBack, icon = Icons.AutoMirrored.Filled.ArrowBack, description = "Назад", size = 52.dp)
                Spacer(Modifier.width(14.dp))
                Text(text = "Мой QR-код", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).navigationBarsPadding().padding(horizontal = 24.dp, vertical = 12.dp)) {
                Text(vm.myEmoji, fontSize = 40.sp, letterSpacing = 2.sp)
                Spacer(Modifier.height(6.dp))
                Text(vm.username, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(22.dp))
                // The branches are checked in order: bitmap, then busy, then error. Because the
                // bitmap wins, the old QR stays on screen during a refresh instead of the spinner.
                val bmp = bitmap.value
                if (bmp != null) {
                    Box(contentAlignment = Alignment.Center) {
                        Canvas(Modifier.size(320.dp)) { }
                        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.size((262 * pulse).dp).drawBehind { }.clip(RoundedCornerShape(32.dp)).background(Color(0xFF0A1022)).border(3.dp, Brush.linearGradient(listOf(Palette.getPrimaryState(), Color(0xFF2F7BFF), Color(0xFFB34DFF))), RoundedCornerShape(32.dp)).padding(16.dp).clip(RoundedCornerShape(18.dp)).background(Color.White)) {
                            Image(bitmap = bmp.asImageBitmap(), contentDescription = "QR", modifier = Modifier.fillMaxSize().padding(10.dp))
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    // A missing invite is passed as 0, which formatExpiry shows as "Без срока
                    // действия".
                    val text = formatExpiry(invite.value?.expiresAtSec ?: 0L, now.value)
                    Text(text, Modifier.clip(RoundedCornerShape(16.dp)).background(Palette.getPrimaryState().copy(alpha = .08f)).border(1.5.dp, Palette.getPrimaryState().copy(alpha = .6f), RoundedCornerShape(16.dp)).padding(horizontal = 16.dp, vertical = 6.dp), color = Palette.getPrimaryState(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(10.dp))
                    Text("Одноразовый QR. Один друг — один скан.", color = Color(0xFFB9C6E6), fontSize = 14.sp)
                } else if (busy.value) {
                    Surface(modifier = Modifier.size(250.dp), shape = RoundedCornerShape(20.dp), color = Palette.accentIndigo, border = BorderStroke(2.dp, Palette.accentAmber)) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Palette.accentAmber)
                        }
                    }
                } else if (error.value != null) {
                    // The error card: what failed and «Повторить» (ChatActionLauncher 1).
                    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Palette.accentIndigo) {
                        InviteErrorContent(scope, store, app, error, invite as MutableState<InviteEntry>, busy)
                    }
                }
                Spacer(Modifier.height(16.dp))
                val current = invite.value
                // The link is empty when there is no invite or when buildInviteLink returns null.
                // The copy and share buttons are both disabled on a blank link.
                val link = if (current != null) InviteLinks.buildInviteLink(current.token) ?: "" else ""
                LiosGlassButton(text = "Скопировать ссылку", onClick = {
                    clipboard.setText(AnnotatedString(link))
                    Toast.makeText(context, "Ссылка скопирована", Toast.LENGTH_SHORT).show()
                }, modifier = Modifier.fillMaxWidth(), icon = Icons.Default.ContentCopy, tint = Palette.getPrimaryState(), height = 58.dp, enabled = link.isNotBlank())
                Spacer(Modifier.height(8.dp))
                // ShareAction (kind 0): the link in the chooser «Поделиться приглашением».
                LiosGlassButton(text = "Поделиться", onClick = ShareAction(0, context, link), modifier = Modifier.fillMaxWidth(), icon = Icons.Default.Share, tint = Color(0xFFD946EF), height = 58.dp, enabled = link.isNotBlank())
                Spacer(Modifier.height(8.dp))
                // Disabled while busy, so a second refresh cannot start while one is running.
                // While busy, the label reads "Обновляю…".
                LiosGlassButton(
                text = if (busy.value) "Обновляю…" else "Обновить QR",
                    onClick = { scope.launch { refreshChannelCoroutine(store, scope, busy, error, app, invite) } },
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Default.Refresh,
                    tint = Color(0xFF2F7BFF),
                    height = 58.dp,
                    enabled = !busy.value
                )
            }
        }
    }
}

/**
 * Registration page. The form is enabled only when [valid] holds. The effect below watches the
 * login state and the keys dialog.
 */
@Composable
fun RegisterScreen(vm: GarrotecViewModel, onBack: () -> Unit, onDone: () -> Unit) = currentComposer.restartable(-1040125893, DispatchLambda(vm, onBack, onDone, 0, 0) as (Composer, Int) -> Unit) {
    val username = remember { mutableStateOf("") }
    val publicKey = remember { mutableStateOf("") }
    val acceptedKeys = remember { mutableStateOf(false) }
    val loading = vm.isLoading
    // Requires a trimmed username of at least 2 characters, a non-blank public key, the accepted
    // checkbox, and no load in progress. For example, " a " trims to "a", length 1, so the form
    // stays invalid.
    val valid = username.value.trim().length >= 2 && publicKey.value.isNotBlank() && acceptedKeys.value && !loading
    val logged = vm.isLoggedIn
    val showKeys = vm.showKeysDialog
    // Restarts whenever either logged or showKeys changes, handing vm and onDone to
    // LoggedInActionEffect.
    LaunchedEffect(logged, showKeys, block = LoggedInActionEffect(vm, onDone))
    // The form is RegisterForm: title row, the two fields, the terms and the
    // submit button (ViewModelAction 0, enabled while [valid]).
    AuthFormPage(RegisterForm(onBack, vm, valid, username, publicKey, acceptedKeys))
}

/**
 * Creates a new invite and publishes it through the shared states. busy stays true for the whole
 * call, and error is cleared at the start so an old message does not linger.
 */
suspend fun createInvite(store: InviteStore, scope: CoroutineScope, busy: MutableState<Boolean>, error: MutableState<String?>, app: GarrotecApplication, invite: MutableState<InviteEntry?>) {
    busy.value = true
    error.value = null
    try {
        // Read before the new entry is saved, so the previous invite is still known and can be
        // revoked after success.
        val prev = store.loadLast()
        // 32 bytes from SecureRandom, encoded as URL-safe Base64 without padding or line breaks,
        // give a 43-character token that can go into a link unescaped.
        val bs = ByteArray(32); SecureRandom().nextBytes(bs)
        val token = Base64.encodeToString(bs, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // SHA-256 of the token's UTF-8 bytes, 32 bytes, encoded as standard Base64 with padding
        // gives 44 characters. GeneratedToken carries both the token and this hash.
        val hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        val gen = GeneratedToken(token, hash)
        // The expiry is in seconds, 4 hours ahead: 60 * 60 * 4 = 14400 s added to the current
        // time.
        val exp = System.currentTimeMillis() / 1000 + 60 * 60 * 4
        val tag = "GarrotecInvite"
        val res = withContext(Dispatchers.IO) { InviteCreator(app, gen, exp) }
        // Only a true success flag counts as created. Otherwise the server's "error" text is
        // shown, or "не удалось создать" when it sends none.
        if (res.optBoolean("success")) {
            // The entry keeps the raw token, not its hash, because the screen builds the invite
            // link from it.
            val entry = InviteEntry(gen.token, res.optString("invite_id"), exp)
            // The entry is saved to the store before the state is updated, so the next visit's
            // loadLast returns the same invite the screen now shows.
            store.saveLast(entry); invite.value = entry
            if (prev != null) {
                // The revoke runs on its own coroutine in the caller's scope and is not awaited,
                // so busy clears without waiting on it; a failure is dropped (RevokeOldInviteCoroutine) and the old
                // invite stays live on the server.
                scope.launch(Dispatchers.IO) { RevokeOldInviteCoroutine(app, prev, tag).run() }
            }
        } else error.value = res.optString("error", "не удалось создать")
    } catch (e: Exception) {
        // Any exception, including one from InviteCreator, becomes the error text. A null message
        // falls back to "ошибка сети".
        error.value = e.message ?: "ошибка сети"
    } finally {
        // Runs on success, on failure and after an exception, so the spinner and the disabled
        // refresh button always recover.
        busy.value = false
    }
}

/**
 * Turns an expiry in Unix seconds and the current time into the label under the QR, with 0 meaning
 * no expiry. For example, a difference of 14400 gives "Истечёт через 4 ч 0 мин". A difference of
 * 3599 gives "Истечёт через 59 мин", and 45 gives the less-than-a-minute text. Zero or a negative
 * difference shows the expired prompt.
 */
fun formatExpiry(expiresAt: Long, now: Long): String {
    if (expiresAt == 0L) return "Без срока действия"
    val diff = expiresAt - now
    if (diff <= 0) return "Истёк — обновите QR"
    // Integer division truncates, so 119 s left shows as 1 minute, and whole hours drop the
    // leftover seconds.
    val h = diff / 3600; val m = (diff % 3600) / 60
    return when { h >= 1 -> "Истечёт через ${h} ч ${m} мин"; m >= 1 -> "Истечёт через $m мин"; else -> "Истечёт меньше чем через минуту" }
}
