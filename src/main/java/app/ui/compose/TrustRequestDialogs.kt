package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import app.garrotec.payment.TrustRequestForm
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun LevelChip(label: String, selected: Boolean, onClick: () -> Unit) =
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(
            labelColor = AppTheme.Palette.textPrimary,
            selectedContainerColor = AppTheme.Palette.primary.copy(alpha = 0.18f),
            selectedLabelColor = AppTheme.Palette.primary,
        ),
    )

@Composable
fun TrustField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    maxLines: Int = 1,
    supporting: String = "",
    keyboard: KeyboardType = KeyboardType.Text,
) {
    Column {
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            singleLine = maxLines == 1,
            minLines = maxLines,
            keyboardOptions = KeyboardOptions(keyboardType = keyboard),
            colors = channelTextFieldColors(),
        )
        if (supporting.isNotBlank()) {
            Text(
                supporting,
                color = AppTheme.Palette.textSecondary,
                fontSize = 11.sp,
            )
        }
    }
}

@Composable
fun TrustRequestDialog(
    vm: GarrotecViewModel,
    kind: String,
    subjectId: String,
    subjectName: String,
    onDismiss: () -> Unit,
) {
    val uriHandler = LocalUriHandler.current

    // Подгружаем заявки.
    LaunchedEffect(kind, subjectId) {
        vm.loadTrustRequests()
    }

    val req = vm.trustRequestFor(kind, subjectId)

    // Held with remember, so the draft survives recomposition but not removal of the dialog.
    val form = remember { mutableStateOf(TrustRequestForm("", "", "", "", "", false, false)) }
    val prefilled = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val isKnown = remember { mutableStateOf(false) }

    // Any kind other than "channel" is worded as a bot.
    val noun = if (kind == "channel") "канал" else "бот"

    AlertDialog(
        containerColor = AppTheme.Palette.surface,
        titleContentColor = Color.White,
        textContentColor = AppTheme.Palette.textPrimary,
        onDismissRequest = { if (!sending.value) onDismiss() },
        title = {
            Text(subjectName)
        },
        text = {
            when {
                !req.hasSent -> Column(verticalArrangement = AppTheme.Spacing.base.vertical()) {
                    Text(
                        "Я не $noun — я проверяю реквизиты в личном порядке. Расскажу, что умею. Да или нет?",
                        style = AppTheme.Typography.body,
                        color = AppTheme.Palette.textPrimary,
                    )
                    if (isKnown.value) {
                        Text(
                            "Я уже вижу ваши реквизиты. Можно добавить контакт и подсказать ${
                                if (noun == "канал") "прайс" else "маршрут/касс"
                            } — или отправить как есть.",
                            style = AppTheme.Typography.body,
                            color = AppTheme.Palette.warningText,
                        )
                    } else {
                        Text(
                            "Перешлите или вставьте сообщение от канала/бота — я разберу реквизиты, или заполните вручную. Вас я вижу автоматически.",
                            style = AppTheme.Typography.meta,
                            color = AppTheme.Palette.textSecondary,
                        )
                        // Replaces the whole form with a fresh one, keeping only contactLabel;
                        // source text, answer, role and checkboxes are cleared.
                        OutlinedButton(onClick = {
                            form.value = TrustRequestForm(contactLabel = form.value.contactLabel)
                            prefilled.value = "Сначала подставил запись из ваших реквизитов — отправьте как есть или поправьте «как к вам обращаться».\n\n" +
                                form.value.requestText().trim()
                        }) { Text("Проверить — подставить из ЛК") }
                    }
                    TrustField(
                        label = "Пересланное сообщение или ссылка (необязательно)",
                        value = form.value.sourceText,
                        onChange = { form.value = form.value.copy(sourceText = it) },
                        maxLines = 4,
                    )
                    // Same reset as above, so the text used for parsing is cleared along with the
                    // rest of the form.
                    OutlinedButton(
                        onClick = {
                            form.value = TrustRequestForm(contactLabel = form.value.contactLabel)
                            prefilled.value = form.value.requestText().trim()
                            if (prefilled.value.isBlank()) {
                                prefilled.value = "(ссылка от канала/бота из проверки — поправьте черновик)"
                            }
                        },
                        enabled = form.value.sourceText.isNotBlank(),
                    ) { Text("Разобрать реквизиты") }
                    // Shown whenever anything was prefilled, by either button.
                    if (prefilled.value.isNotBlank()) {
                        Text(
                            "Подставлено из вашего сообщения: проверьте «как к вам обращаться», роль и текст ниже.",
                            style = AppTheme.Typography.meta,
                            color = AppTheme.Palette.warningText,
                        )
                    }
                    TrustField(
                        label = "Своими словами — что и как продаёте или покупаете?",
                        value = form.value.ownerAnswer,
                        onChange = { form.value = form.value.copy(ownerAnswer = it) },
                        supporting = "Честно — чем больше деталей, тем выше уровень",
                        maxLines = 5,
                    )
                    Text("Как к вам обращаться", style = AppTheme.Typography.eyebrow,
                        color = AppTheme.Palette.textPrimary)
                    FlowRow(
                        horizontalArrangement = AppTheme.Spacing.s2.horizontal(),
                        verticalArrangement = AppTheme.Spacing.s2.vertical(),
                    ) {
                        LevelChip("Аккаунт", form.value.contactKind == "account") {
                            form.value = form.value.copy(contactKind = "account")
                        }
                        LevelChip("@username", form.value.contactKind == "username") {
                            form.value = form.value.copy(contactKind = "username")
                        }
                        LevelChip("Имя", form.value.contactKind == "name") {
                            form.value = form.value.copy(contactKind = "name")
                        }
                        LevelChip("Телефон", form.value.contactKind == "phone") {
                            form.value = form.value.copy(contactKind = "phone")
                        }
                    }
                    TrustField(
                        label = "",
                        value = form.value.contactLabel,
                        onChange = { form.value = form.value.copy(contactLabel = it) },
                        supporting = "Так вас назовёт Олег по роли «${TrustRequestForm.roleByContact[
                            form.value.contactKind] ?: "контакт"}». Контакт не выдаём в открытом виде боту в Telegram.",
                    )
                    Text("Ваша роль", style = AppTheme.Typography.eyebrow,
                        color = AppTheme.Palette.textPrimary)
                    FlowRow(
                        horizontalArrangement = AppTheme.Spacing.s2.horizontal(),
                        verticalArrangement = AppTheme.Spacing.s2.vertical(),
                    ) {
                        listOf("аккаунт", "seller", "buyer", "contact", "fleet", "trading", "postal").forEach { role ->
                            LevelChip(role, form.value.role == role) {
                                form.value = form.value.copy(role = role)
                            }
                        }
                    }
                    Text("Способ отправки", style = AppTheme.Typography.eyebrow,
                        color = AppTheme.Palette.textPrimary)
                    FlowRow(
                        horizontalArrangement = AppTheme.Spacing.s2.horizontal(),
                        verticalArrangement = AppTheme.Spacing.s2.vertical(),
                    ) {
                        LevelChip("Этот аккаунт", form.value.trustSend == "account") {
                            form.value = form.value.copy(trustSend = "account")
                        }
                        LevelChip("Старый бот @example_helper_bot", form.value.trustSend == "legacy_bot") {
                            form.value = form.value.copy(trustSend = "legacy_bot")
                        }
                    }
                    // Checkboxes below apply only to sending from this account.
                    if (form.value.trustSend == "account") {
                        CheckboxRow(
                            label = "Общаюсь через аккаунт Telegram (не через бота)",
                            checked = form.value.gotSms,
                            onCheckedChange = {
                                form.value = form.value.copy(
                                    gotSms = it,
                                    gotStar = if (!it) false else form.value.gotStar,
                                )
                            },
                            labelStyle = AppTheme.Typography.meta,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // Star check is offered only after the first box is ticked.
                        if (form.value.gotSms) {
                            CheckboxRow(
                                label = "Есть пятизвёздочный кружок с другом (тест на бота-хоста по стратегии ⭐)",
                                checked = form.value.gotStar,
                                onCheckedChange = { form.value = form.value.copy(gotStar = it) },
                                labelStyle = AppTheme.Typography.meta,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                    CheckboxRow(
                        label = "У меня есть проверенный ВПН (с «кнопкой» в приложении, не анонимайзер сайтов)",
                        checked = form.value.hasVpn,
                        onCheckedChange = { form.value = form.value.copy(hasVpn = it) },
                        modifier = Modifier.fillMaxWidth(),
                        labelStyle = AppTheme.Typography.body,
                    )
                }
                else -> ConfirmContent(
                    req = req,
                    uriHandler = uriHandler,
                )
            }
        },
        confirmButton = {
            when {
                // Sets sending before the call, which hides the dismiss button and blocks outside
                // dismissal; sending is never reset here, so after this the dialog can only be
                // left via the confirm button once req.hasSent becomes true.
                !req.hasSent -> TextButton(
                    onClick = {
                        sending.value = true
                        vm.sendTrustRequest(kind, subjectId, form.value)
                    },
                ) { Text("Отправить заявку") }
                else -> {
                    Button(onClick = onDismiss) { Text("Понятно") }
                }
            }
        },
        dismissButton = {
            if (!sending.value) TextButton(onClick = onDismiss) { Text("Я просто прочитал") }
        },
    )
}
