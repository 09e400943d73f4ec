package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/*
 * The pieces of the safety dialogs (SafetyKt.kt) whose classes are lost: the fixed labels and
 * titles of the file, its dialog buttons, the report click, the appeal button and the safety center
 * body. The button texts that the code keeps elsewhere are taken from there (ScreenSlotLambda kind 8,
 * DropdownMenuContent kind 2, SubmitReportLambda).
 */

/** material3 AlertDialog, called with an explicit composer the way SafetyKt.kt calls it. */
fun AlertDialog(
    onDismissRequest: () -> Unit,
    confirmButton: Any,
    modifier: Modifier?,
    dismissButton: Any?,
    icon: Any?,
    title: Any?,
    text: Any?,
    shape: Shape?,
    containerColor: Any?,
    iconContentColor: Any?,
    titleContentColor: Any?,
    textContentColor: Any?,
    tonalElevation: Any?,
    properties: DialogProperties?,
    composer: Composer,
    changed: Int,
    changed1: Int,
    default: Int,
) = AlertDialog_Oix01E0(
    onDismissRequest, confirmButton, modifier, dismissButton, icon, title, text, shape, containerColor,
    iconContentColor, titleContentColor, textContentColor, tonalElevation, properties, composer, changed, changed1, default,
)

/** The settings link row (GlassComponents.settingsLinkButton), called with an explicit composer. */
fun settingsLinkButton(
    text: String,
    modifier: Modifier?,
    icon: ImageVector?,
    tint: Color,
    background: Long,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit { GlassComponents.settingsLinkButton(text, icon, tint, onClick) }
}

/** The fixed titles and labels of the safety dialogs (the file's composable singletons). */
object SafetySingletons {
    /** Send label of an appeal in the safety center. */
    val submitButtonContent: @Composable RowScope.() -> Unit = { Text("Обжаловать") }
}

/** The flags the safety dialog buttons read. */
object SafetyDialogs {
    /** True while the cases dialog loads or sends. */
    fun isCaseBusy(loading: MutableState<*>): Boolean = loading.value as Boolean

    /** True while the report is being sent. */
    fun isReportSending(sending: MutableState<*>): Boolean = sending.value as Boolean
}

/** Label of the report dialog's send button: done once sent, sending while the request runs. */
@Suppress("UNCHECKED_CAST")
class ButtonLabelContent(
    private val kind: Int,
    private val sent: MutableState<*>,
    private val sending: MutableState<*>,
) : (RowScope, Composer, Int) -> Unit {
    /** The chat's block dialog confirm label (ChatScreen, GarrotecChatScreen.kt:1789): busy while [blocking]. */
    constructor(blocking: MutableState<*>) : this(3, blocking, blocking)

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit {
            if (kind == 3) Text(if (sending.value as Boolean) "Блокировка…" else "Заблокировать")
            else Text(if (sent.value as Boolean) "Готово" else if (sending.value as Boolean) "Отправка…" else "Отправить жалобу")
        }
    }
}

/**
 * The report dialog's send button: once sent it closes the dialog; else it sends the report
 * (kind, target, category, comment, evidence with the consent flag) and shows the outcome.
 */
@Suppress("UNCHECKED_CAST")
class SendReportClick(
    private val sent: MutableState<*>,
    private val sending: MutableState<*>,
    private val category: MutableState<*>,
    private val comment: MutableState<*>,
    private val consent: MutableState<*>,
    private val status: MutableState<*>,
    private val kind: String,
    private val target: String,
    private val evidence: String,
    private val onDismiss: () -> Unit,
    private val scope: CoroutineScope,
    private val app: GarrotecApplication,
) : () -> Unit {
    override fun invoke() {
        if (sent.value as Boolean) {
            onDismiss()
            return
        }
        scope.launch {
            (sending as MutableState<Boolean>).value = true
            // SafetyReportTask sends it; its parameters name the api's category and details the other way round.
            val response = withContext(Dispatchers.IO) {
                SafetyReportTask(
                    app, kind, target, evidence, category as MutableState<Any?>, comment as MutableState<Any?>, consent as MutableState<Any?>,
                ).invoke(this) as JSONObject?
            }
            if (response?.optBoolean("success") == true) {
                (sent as MutableState<Boolean>).value = true
                (status as MutableState<String>).value = "Жалоба отправлена"
            } else {
                (status as MutableState<String>).value = "Не удалось отправить. ${response?.optString("error") ?: ""}"
            }
            sending.value = false
        }
    }
}

/**
 * The safety center's appeal button: shown while a restriction is chosen, enabled when idle with an
 * explanation of at least 10 characters; it sends the appeal through SubmitReportLambda.
 */
@Suppress("UNCHECKED_CAST")
class SafetyAppealButton(
    private val scope: CoroutineScope,
    private val app: GarrotecApplication,
    private val restriction: MutableState<JSONObject?>,
    private val loading: MutableState<Boolean>,
    private val details: MutableState<String>,
    private val message: MutableState<String>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            val chosen = restriction.value ?: return@emit
            val enabled = !loading.value && details.value.trim().length >= 10
            TextButton(
                onClick = {
                    scope.launch {
                        SubmitReportLambda(
                            loading, app, chosen.optString("restriction_id"), details as MutableState<String?>,
                            message as MutableState<String?>, restriction as MutableState<String?>,
                        ).invoke(this)
                    }
                },
                enabled = enabled,
                content = SafetySingletons.submitButtonContent,
            )
        }
    }
}

/**
 * The safety center's body: the status text, the restrictions in force (each can be chosen for an
 * appeal), the appeal text while one is chosen, and the way to the explanation requests.
 */
class SafetyCenterContent(
    private val onOpenCases: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val notices: MutableState<List<JSONObject>>,
    private val restriction: MutableState<JSONObject?>,
    private val details: MutableState<String>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (message.value.isNotBlank()) Text(message.value)
                notices.value.forEach { notice ->
                    HorizontalDivider()
                    Text(notice.optString("category"), fontWeight = FontWeight.Bold)
                    if (notice.optString("details").isNotBlank()) Text(notice.optString("details"))
                    TextButton(onClick = { restriction.value = notice }, enabled = !loading.value) { Text("Обжаловать") }
                }
                if (restriction.value != null) {
                    OutlinedTextField(
                        value = details.value,
                        onValueChange = { details.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !loading.value,
                        label = { Text("Объяснение") },
                        minLines = 3,
                    )
                }
                TextButton(onClick = onOpenCases, enabled = !loading.value) { Text("Запросы объяснений") }
            }
        }
    }
}

/** The report button's icon; compact is the small one. */
class ReportIconContent(private val compact: Boolean) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            Icon(Icons.Filled.Flag, "Пожаловаться", Modifier.size(if (compact) 18.dp else 24.dp))
        }
    }
}

/** A case in the cases dialog's list: its id and the side asked to explain. */
@Composable
fun SideButtonLabel(case: JSONObject) {
    Text("${case.optString("case_id")} · ${case.optString("side")}")
}
