/*
 * Draws a safety-case screen as a hand-written Compose function object. invoke receives the
 * Composer and its changed flags and skips work when nothing changed. Otherwise it composes a
 * scrolling Column from the caller-owned MutableState fields. With no case loaded, it lists one
 * button per side plus send and skip actions. With a case loaded, it shows the selected side's
 * request, deadline and own entries, and an answer form while the case status is "open". State is
 * changed here by the text fields, the checkbox and the coroutines or actions launched in scope.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication
import org.json.JSONObject
import androidx.compose.runtime.Composer

/**
 * Implementing Function2<Composer?, Int, Unit> lets an instance stand in for a composable lambda.
 * The MutableState fields are read during composition, so a write to any of them schedules
 * recomposition.
 */
@Suppress("UNCHECKED_CAST")
class SafetyCasesComposable(
    private val message: MutableState<String>,
    private val caseData: MutableState<JSONObject?>,
    private val sides: MutableState<List<JSONObject>>,
    private val busy: MutableState<Boolean>,
    private val selectedSide: MutableState<String>,
    private val answerText: MutableState<String>,
    private val referenceText: MutableState<String>,
    private val passToModerator: MutableState<Boolean>,
    private val pendingCount: MutableState<Int>,
    private val canSubmit: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val application: GarrotecApplication,
) : Function2<Composer?, Int, Unit> {

    override fun invoke(p1: Composer?, p2: Int) {
        // A null Composer throws NullPointerException here, so callers must always pass one.
        val `$composer` = p1!!
        val `$dirty` = p2
        // Low two bits equal to 2 mean no inputs changed. If the composer is also skipping, the
        // previous output is kept as-is.
        if ((`$dirty` and 0x00000003) == 0x00000002 && `$composer`.skipping) {
        `$composer`.skipToGroupEnd()
        } else {
        // The content is built as a composable lambda, then cast and invoked with this Composer
        // and changed flags of 0.
        val content: @Composable () -> Unit = {
        Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
      ) {
        // A blank or empty message hides the status line entirely.
        if (message.value.isNotBlank()) Text(message.value)

        val data = caseData.value
        // caseData is copied into a local val so the else branch can use it as non-null and reads
        // one consistent snapshot. Each side tap launches a fresh coroutine in scope, and repeat
        // taps are limited only by the enabled flag.
        if (data == null) {
            // Данные кейса не загружены — показываем кнопки выбора
            sides.value.forEach { side ->
                TextButton(
                    onClick = { scope.launch { FetchSideCoroutine(side, busy, application, caseData, selectedSide, answerText, referenceText, passToModerator, message) } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.readVisibleFlag(),
                ) {
                    SideButtonLabel(side)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Both actions share the same arguments except the trailing 0 or 1. Send needs
                // pendingCount above zero, while Skip depends on canSubmit instead.
                TextButton(
                    onClick = LaunchScopedAction(scope, pendingCount, busy, application, sides, canSubmit, message, 0),
                    enabled = !busy.readVisibleFlag() && pendingCount.value > 0,
                ) { Text("Отправить") }
                TextButton(
                    onClick = LaunchScopedAction(scope, pendingCount, busy, application, sides, canSubmit, message, 1),
                    enabled = !busy.value && canSubmit.value,
                ) { Text("Пропустить") }
            }
        } else {
            // Показываем детали кейса для выбранной стороны
            val requests = parseObjectList("requests", data).find { it.optString("side") == selectedSide.value }
            // find takes the first request whose side matches selectedSide. If none matches, the
            // question and deadline are not shown.
            if (requests != null) {
                Text(requests.optString("question"))
                // The deadline is read as seconds and scaled to milliseconds, so 1700000000.5
                // becomes 1700000000500. A missing key gives NaN, which toLong turns into 0, the
                // epoch.
                val deadline = Date((requests.optDouble("deadline") * 1000).toLong())
                Text("Срок ответа: ${DateFormat.getDateTimeInstance().format(deadline)}", style = MaterialTheme.typography.labelMedium)
            }

            // Показываем свои ответы
            val myEntries = parseObjectList("entries", data).filter { it.optString("side") == selectedSide.value }
            // Every matching entry gets its own divider and block. A missing reference reads as an
            // empty string and is hidden.
            myEntries.forEach { entry ->
                HorizontalDivider()
                Text("Ваше объяснение", style = MaterialTheme.typography.labelMedium)
                Text(entry.optString("body"))
                if (entry.optString("reference").isNotBlank()) Text(entry.optString("reference"))
            }

            // Only the exact status "open" shows the form. Any other value, including a missing
            // status, shows the finished message.
            if (data.optString("status") == "open") {
                // Форма ответа
                OutlinedTextField(
                    value = answerText.value,
                    onValueChange = { answerText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.readVisibleFlag(),
                    label = {
                                Text("Объяснение")
                            },
                    minLines = 3,
                )
                // The format named in the label is not checked here. The raw text is stored in
                // referenceText as typed.
                OutlinedTextField(
                    value = referenceText.value,
                    onValueChange = { referenceText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value,
                    label = {
                                Text("Ссылка (chapter:id или selection:id)")
                            },
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox writes straight to passToModerator and is locked while busy.
                    Checkbox(
                        checked = passToModerator.value,
                        onCheckedChange = { passToModerator.value = it },
                        enabled = !busy.value,
                    )
                    Text("Передать этот текст и ссылку модераторам", modifier = Modifier.weight(1f))
                }
            } else {
                Text("Проверка завершена")
            }
        }
      }
        }
        // Составная лямбда вызывается напрямую с текущим Composer
        (content as (Composer, Int) -> Unit).invoke(`$composer`, 0)
    }
    }

}
