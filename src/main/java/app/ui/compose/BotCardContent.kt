@file:JvmName("BotCardContent")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustUtils
import app.garrotec.payment.TrustRequest
import su.garrotec.viewmodel.GarrotecBot
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.deleteBots
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.util.WebUrls

/**
 * My bots (GarrotecBotScreens.kt): the form that creates a bot, my bots as [botCard]s, the deletion
 * dialog (its text is [BotDeletionMessage]) and a bot's web app
 * ([BotWebAppDialog]). The list loads when shown.
 */
@Composable
fun BotsScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val newName = remember { mutableStateOf("") }
    val newUsername = remember { mutableStateOf("") }
    // The bot whose token is shown unmasked.
    val tokenShownFor = remember { mutableStateOf<GarrotecBot?>(null) }
    // The bots the deletion dialog asks about, and whether it is open.
    val botsToDelete = remember { mutableStateOf<List<GarrotecBot>>(emptyList()) }
    val deleteOpen = remember { mutableStateOf(false) }
    // The multi-selection that the delete confirmation clears (DialogActionLambda mode 2).
    val selectedIds = remember { mutableStateOf(emptySet<String>()) }
    val selecting = remember { mutableStateOf(false) }
    val webAppUrl = remember { mutableStateOf<String?>(null) }
    // The bot whose token is being reissued, and the bot issuing an invoice (with its dialog's
    // open flag and the server's last answer).
    val rotateFor = remember { mutableStateOf<GarrotecBot?>(null) }
    val invoiceBot = remember { mutableStateOf<GarrotecBot?>(null) }
    val invoiceOpen = remember { mutableStateOf(false) }
    val invoiceText = remember { mutableStateOf("") }
    val clipboard = LocalClipboardManager.current
    // On opening: my bots, the public bots, my mini apps and the payment account (ViewModelLoader2).
    LaunchedEffect(Unit) { ViewModelLoader2(vm).invoke(this) }
    // The bot whose Знак доверия request is open; the marks of my bots and my requests load with the list.
    val trustFor = remember { mutableStateOf<GarrotecBot?>(null) }
    // The bot whose access dialog is open and the user typed into it (username or key); the
    // dialog's confirm button (ComposeContent kind 1) grants access and closes it.
    val accessFor = remember { mutableStateOf<GarrotecBot?>(null) }
    val accessTarget = remember { mutableStateOf("") }
    // Whether the mini-apps hub (MiniAppsShowcaseDialog) is open.
    val miniAppsOpen = remember { mutableStateOf(false) }
    LaunchedEffect(vm.bots.size) { TrustRequestAction(vm, ArrayList(vm.bots.map { it.id })).invoke(this) }
    // When the list changes, the selection keeps only listed bots and selecting ends with none
    // left; the bot an invoice is issued for stays while listed (BotListSync).
    LaunchedEffect(vm.bots.map { it.id }) { BotListSync(vm, selectedIds, invoiceBot, selecting) }
    ScreenPage("Боты", onBack) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    BotGlassField(newName.value, { newName.value = it }, "Имя бота", icon = Icons.Default.SmartToy)
                    BotGlassField(newUsername.value, { newUsername.value = it }, "username_bot", label = "@")
                    BotGradientButton("Создать бота", {
                        vm.createBot(newName.value, newUsername.value)
                        newName.value = ""
                        newUsername.value = ""
                    }, enabled = !vm.botsLoading && newName.value.isNotBlank() && newUsername.value.isNotBlank())
                }
            }
            item { BotGlassPill("Мои приложения", { miniAppsOpen.value = true }, Modifier.fillMaxWidth()) }
            // «Приём оплаты» opens the payment account dialog (AppOverlays), «Мои счета» the invoices (GarrotecAppRoot):
            // ViewModelAction kinds 28 and 29 (any kind it does not list opens the invoices).
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    BotGlassPill("Приём оплаты", { app.chess.ui.ViewModelAction(vm, 28)() }, Modifier.weight(1f))
                    BotGlassPill("Мои счета", { app.chess.ui.ViewModelAction(vm, 29)() }, Modifier.weight(1f))
                }
            }
            item { BotSectionHeader("Мои боты", vm.bots.size) }
            if (vm.bots.isEmpty()) item {
                if (vm.botsLoading) Text("Загрузка…", color = Palette.textSecondary)
                else BotEmptyState(Icons.Default.SmartToy, "Ботов пока нет", "Создайте бота: токен появится здесь")
            }
            // What the bots' users wrote (a bot card's «Обновления» loads it); a tap copies the chat id to answer to.
            if (vm.botUpdates.isNotEmpty()) {
                item { BotSectionHeader("Обновления", vm.botUpdates.size) }
                items(vm.botUpdates.toList()) { update ->
                    showBotUpdateRow(update, { u: su.garrotec.viewmodel.BotUpdate -> clipboard.setText(AnnotatedString(u.chatId)) }, currentComposer, 0)
                }
            }
            items(vm.bots, key = { it.id }) { bot ->
                val shown = tokenShownFor.value?.id == bot.id
                val trustKey = TrustUtils.makeKey("bot", bot.id)
                // The bot's mini app address as typed; «Сохранить» hands it to BotActionHandler (setBotWebAppUrl).
                val webAppDraft = remember(bot.id) { mutableStateOf(WebUrls.extractWebAppUrl(bot.description)) }
                botCard(
                    bot, TrustLookup(vm.trustMarks.containsKey(trustKey), vm.trustMarks[trustKey]), vm.trustRequestFor("bot", bot.id),
                    { trustFor.value = bot }, true, shown, vm.botDeletionInProgress,
                    { tokenShownFor.value = if (shown) null else bot },
                    ClipboardCopyToast(bot, vm, clipboard, 0) as () -> Unit,
                    ClipboardCopyToast(bot, vm, clipboard, 1) as () -> Unit,
                    { vm.setBotPublic(bot, it) },
                    { app.ui.ViewModelAction(vm, it.token, 1)() },
                    {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            BotTokenRotateButton { rotateFor.value = bot }
                            BotGlassPill("Выставить счёт", { invoiceBot.value = bot; invoiceOpen.value = true }, Modifier.fillMaxWidth())
                            BotGlassPill("Выдать доступ", { accessFor.value = bot }, Modifier.fillMaxWidth())
                            BotGlassField(webAppDraft.value, { webAppDraft.value = it }, "https://…", label = "Адрес Mini App")
                            BotGlassPill("Сохранить Mini App", { BotActionHandler(vm, 2)(bot, webAppDraft.value) }, Modifier.fillMaxWidth())
                        }
                    },
                    { b -> webAppUrl.value = vm.botWebAppIndex[b.id].orEmpty().ifBlank { WebUrls.extractWebAppUrl(b.description) }.ifBlank { null } },
                    { clipboard.setText(AnnotatedString(it)) },
                    { botsToDelete.value = listOf(bot); deleteOpen.value = true },
                    // «Написать» brings the bot's chat to the front, as the app's route opens a requested chat (ChatNavigationSetter).
                    { vm.requestExternalChatOpen(it.id, it.name) },
                )
            }
        }
    }
    if (deleteOpen.value && botsToDelete.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { deleteOpen.value = false },
            title = { Text("Удалить ботов?") },
            text = rememberComposableLambda(-401120547, true, BotDeletionMessage(botsToDelete.value.size, botsToDelete)) as @Composable () -> Unit,
            confirmButton = rememberComposableLambda(
                673025218, true, DialogActionLambda(vm, selecting, botsToDelete, tokenShownFor, selectedIds, deleteOpen),
            ) as @Composable () -> Unit,
            dismissButton = { TextButton({ deleteOpen.value = false }) { Text("Отмена") } },
        )
    }
    webAppUrl.value?.let { url -> BotWebAppDialog(url) { webAppUrl.value = null } }
    if (miniAppsOpen.value) MiniAppsShowcaseDialog(vm) { miniAppsOpen.value = false }
    rotateFor.value?.let { bot -> BotTokenRotateDialog(vm, bot) { rotateFor.value = null } }
    trustFor.value?.let { bot -> TrustRequestDialog(vm, "bot", bot.id, "@" + bot.username) { trustFor.value = null } }
    accessFor.value?.let { bot ->
        AlertDialog(
            onDismissRequest = { accessFor.value = null },
            title = { Text("Доступ к @" + bot.username) },
            // The hint and the field for the user's username or key: UsernameFieldContent.
            text = { UsernameFieldContent(accessTarget)(currentComposer, 0) },
            confirmButton = { app.miniapp.ui.ComposeContent(1, vm, accessTarget, accessFor, bot)() },
            dismissButton = { TextButton({ accessFor.value = null }) { Text("Отмена") } },
        )
    }
    val billing = invoiceBot.value
    if (billing != null && invoiceOpen.value) {
        LaunchedEffect(billing.id) { InvoicePayersLoader(vm, billing).invoke(this) }
        InvoiceIssueDialog(
            "@" + billing.username,
            "Счёт можно выставить тому, кто уже писал боту.",
            vm.invoicePayers.map { InvoicePayer(it.pk, it.username.ifBlank { it.pk.take(10) }) },
            vm.invoiceIssuing,
            invoiceText.value,
            vm.paymentAccount.connected,
            vm.invoiceLimitMinor,
            { invoiceOpen.value = false },
            IssueInvoiceAction(vm, billing, invoiceText, invoiceOpen, 0),
        )
    }
}

/**
 * One update of a bot (getUpdates): who wrote, what and when; a tap hands it to [onClick]. Its
 * restart lambda is ComposableDispatcher 4. (Only its arguments are known: the look is a guess.)
 */
@Suppress("UNCHECKED_CAST")
fun showBotUpdateRow(update: su.garrotec.viewmodel.BotUpdate, onClick: Function1<*, *>, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-1047316695, ComposableDispatcher(update, onClick, changed, 4) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.05f))
                .clickable { (onClick as (su.garrotec.viewmodel.BotUpdate) -> Any?)(update) }.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(update.fromName.ifBlank { update.chatId.take(12) }, color = androidx.compose.ui.graphics.Color.White, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            Text(update.text, color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f), fontSize = 14.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
            if (update.timestamp.isNotBlank()) Text(update.timestamp, color = Palette.textSecondary, fontSize = 11.sp)
        }
    }

/**
 * A bot's web app (GarrotecPelviVel.kt): a full-screen dialog whose surface
 * ([BotWebAppSurface]) shows [url] in a web view under a title bar; back or close runs [onDismiss].
 */
@Composable
fun BotWebAppDialog(url: String, onDismiss: () -> Unit) {
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false),
        rememberComposableLambda(-1737939568, true, BotWebAppSurface(url, onDismiss)) as @Composable () -> Unit)
}

/**
 * The card of one of my bots (restarted by BotChatPanelContent): name and @username, the Знак
 * доверия strip ([trust], with [trustRequest] when one is filed; [onTrust] opens it, [canAct] lets
 * the owner ask for one), the token (masked unless [tokenShown]; [onToggleToken], [onCopyToken]; [onCopyId] copies its bot_pk, both through ClipboardCopyToast),
 * the public switch ([onSetPublic]), the actions (updates, web app, write, share link, delete) and
 * an [extra] slot under them; [busy] disables the controls while a request runs.
 * Guessed: only the parameter types are known (from the restart lambda), not what each one is;
 * the roles follow the order of the bot's fields and of the view model's bot calls.
 */
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun botCard(
    bot: GarrotecBot,
    trust: TrustLookup,
    trustRequest: TrustRequest?,
    onTrust: () -> Unit,
    canAct: Boolean,
    tokenShown: Boolean,
    busy: Boolean,
    onToggleToken: () -> Unit,
    onCopyToken: () -> Unit,
    onCopyId: () -> Unit,
    onSetPublic: (Boolean) -> Unit,
    onOpenUpdates: (GarrotecBot) -> Unit,
    extra: @Composable () -> Unit,
    onOpenWebApp: (GarrotecBot) -> Unit,
    onShare: (String) -> Unit,
    onDelete: () -> Unit,
    onWrite: (GarrotecBot) -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(
    -1417523690,
    BotChatPanelContent(
        bot, trust, trustRequest, onTrust, canAct, tokenShown, busy, onToggleToken, onCopyToken, onCopyId, onSetPublic,
        onOpenUpdates, extra as Function2<*, *, *>, onOpenWebApp, onShare, onDelete, onWrite, 0, 0,
    ) as (androidx.compose.runtime.Composer, Int) -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().botCard(RoundedCornerShape(20.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.SmartToy, contentDescription = null, tint = glowColor, modifier = Modifier.size(28.dp))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(bot.name, color = Palette.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("@" + bot.username, color = Palette.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            if (busy) CircularProgressIndicator(Modifier.size(18.dp), color = glowColor, strokeWidth = 2.dp)
        }
        val description = WebUrls.normalizeLines(bot.description)
        if (description.isNotBlank()) {
            Text(description, color = Palette.textSecondary, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        TrustStrip(trust, canAct, Modifier.fillMaxWidth(), trustRequest, onTrust)
        Row(Modifier.fillMaxWidth().botPanel(RoundedCornerShape(14.dp)).padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (tokenShown) bot.token else "•".repeat(12),
                color = Palette.textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onToggleToken, enabled = !busy) {
                Icon(if (tokenShown) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = if (tokenShown) "Скрыть токен" else "Показать токен", tint = Palette.textSecondary)
            }
            IconButton(onClick = onCopyToken, enabled = !busy) {
                Icon(Icons.Default.ContentCopy, contentDescription = "Скопировать токен", tint = Palette.textSecondary)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Публичный бот", color = Palette.textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
            Switch(checked = bot.isPublic, onCheckedChange = onSetPublic, enabled = !busy)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = BotActionInvoker(onOpenUpdates, bot, 0) as () -> Unit, enabled = !busy) { Text("Обновления") }
            TextButton(onClick = BotActionInvoker(onOpenWebApp, bot, 1) as () -> Unit, enabled = !busy) { Text("Mini App") }
            TextButton(onClick = BotActionInvoker(onWrite, bot, 2) as () -> Unit, enabled = !busy) { Text("Написать") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onCopyId, enabled = !busy) { Text("bot_pk") }
            TextButton(onClick = { onShare("@" + bot.username) }, enabled = !busy, content = ShareButtonContent)
            TextButton(onClick = onDelete, enabled = !busy) { Text("Удалить", color = MaterialTheme.colorScheme.error) }
        }
        extra()
    }
}

/**
 * A bot's API settings panel: its token and webhook address as editable fields ([onTokenChange],
 * [onWebhookChange]) and a close button. Its restart lambda is DispatchLambda
 * (kind 2).
 */
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun botApiPanel(
    viewModel: GarrotecViewModel,
    bot: GarrotecBot,
    token: String,
    onTokenChange: (String) -> Unit,
    webhook: String,
    onWebhookChange: (String) -> Unit,
    onClose: () -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(1843052270, ui.chat.DispatchLambda(viewModel, bot, token, onTokenChange, webhook, onWebhookChange, onClose, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Column(Modifier.fillMaxWidth().botPanel(RoundedCornerShape(14.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("API · @" + bot.username, color = Palette.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        androidx.compose.material3.OutlinedTextField(token, onTokenChange, Modifier.fillMaxWidth(), singleLine = true, label = { Text("Токен") })
        androidx.compose.material3.OutlinedTextField(webhook, onWebhookChange, Modifier.fillMaxWidth(), singleLine = true, label = { Text("Webhook") })
        TextButton(onClick = onClose) { Text("Закрыть") }
    }
}

/**
 * A public bot in the search: its name (or @username) and, under it, its trust mark's status
 * ([TrustLookup.userMessage]); a tap on the row runs [onOpen], a tap on the status [onTrust].
 */
@Composable
fun PublicBotRow(bot: GarrotecBot, trust: TrustLookup, onOpen: () -> Unit, onTrust: () -> Unit) =
    currentComposer.restartable(-1373093514, pelvivel.ComposeSlotLambda(bot, trust, onOpen, onTrust, 0, 19) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        Column(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 6.dp)) {
            Text(bot.name.ifBlank { "@" + bot.username }, color = Palette.textPrimary, fontSize = 14.sp)
            Text(trust.userMessage, color = Palette.textSecondary, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onTrust))
        }
    }
