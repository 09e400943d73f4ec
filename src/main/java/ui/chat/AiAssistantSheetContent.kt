/*
 * Renders the AI Cell sheet as one scrolling column: what the model may see, a clipped preview of
 * the chosen message, the excluded items, two preset actions, a question field, an ask button and
 * the latest result. All mutable data arrives as MutableState holders, so typing, the busy flag
 * and the answer recompose this content while the SummaryActionLambda handlers receive those same
 * holders.
 */
package ui.chat

import ai.AiCellAnswer
import ai.AiCellReply
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.invite2.Draft
import app.invite2.ServiceConnections

// Содержимое листа AI Cell: что увидит модель, действия, поле вопроса и ответ.
class AiAssistantSheetContent(val reply: AiCellReply, val question: Draft, val inputState: MutableState<String>, val busyState: MutableState<Boolean>, val context: Context, val prompt: String, val resultState: MutableState<Result<AiCellAnswer>?>) {
    /**
     * Reads inputState, busyState and resultState during composition, so a change to any of them
     * redraws the sheet; the class keeps no other state.
     */
    @Composable
    operator fun invoke() {
        // Scroll comes before padding, so the 18 dp inset scrolls with the content while the
        // rounded clip and border stay fixed.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(colorSurface)
                .border(1.dp, colorOutline, RoundedCornerShape(22.dp))
                .verticalScroll(rememberScrollState())
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("✦ AI Cell", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("AI увидит только это:", color = Color.Gray, fontSize = 12.sp)
            // An empty reply.allowed leaves only the heading above.
            for (item in reply.allowed) {
                Text("✓ $item", color = accentColor, fontSize = 14.sp)
            }
            // Example: a 200-character message shows its first 160 characters plus an ellipsis
            // inside the quotes, while one of exactly 160 characters is shown whole.
            val text = question.text
            // Превью сообщения: не длиннее 160 символов
            Text(
                "«" + text.take(160) + (if (text.length > 160) "…»" else "»"),
                color = Color.Gray,
                fontSize = 12.sp,
            )
            for (item in reply.options) {
                Text("× $item", color = Color.Gray, fontSize = 14.sp)
            }
            Text(
                "Думает: встроенная модель (без нейросети, на устройстве) · не покидает устройство",
                color = Color.Gray,
                fontSize = 11.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keys cover every captured value, so the handler survives recomposition and is
                // rebuilt only when one changes; the trailing 0 is the only argument that differs
                // from the keywords handler.
                val onBrief = remember(busyState, context, question, prompt, inputState, resultState) {
                    SummaryActionLambda(context, question, prompt, busyState, inputState, resultState, 0)
                }
                Action("Кратко", onBrief)
                // Same construction with 1 as the last argument.
                val onKeywords = remember(busyState, context, question, prompt, inputState, resultState) {
                    SummaryActionLambda(context, question, prompt, busyState, inputState, resultState, 1)
                }
                Action("Ключевые слова", onKeywords)
            }
            // Each edit goes straight into inputState, which the ask handler also holds; the
            // decoration adds a placeholder while that text is empty.
            BasicTextField(
                value = inputState.value,
                onValueChange = { inputState.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0x14FFFFFF))
                    .padding(10.dp),
                textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                cursorBrush = SolidColor(colorAccent),
                decorationBox = { inner -> ChatSlotLambda(inputState, 0).Content(inner) },
            )
            // Only the label changes while busy; the same handler stays bound.
            val askLabel = if (busyState.value) "Думает…" else "Спросить"
            // Uses the other SummaryActionLambda constructor, which takes no mode number.
            val onAsk = remember(inputState, busyState, context, question, prompt, resultState) {
                SummaryActionLambda(inputState, context, question, prompt, busyState, resultState)
            }
            Action(askLabel, onAsk)
            // null means no answer yet, so nothing is drawn below the button.
            val result = resultState.value
            if (result != null) {
                // A Result holds either a value or an exception, so at most one of these two
                // branches draws.
                result.onSuccess { answer ->
                    Text(answer.text, color = Color.White, fontSize = 15.sp)
                    Text(
                        "Ответ из AI Cell за ${answer.elapsedMs} мс · контекст уничтожен",
                        color = accentColor,
                        fontSize = 11.sp,
                    )
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    // An exception without a message falls back to the generic text.
                    Text(error.message ?: "не получилось", color = colorError, fontSize = 13.sp)
                }
            }
            // Remembered without keys, so one lambda lives for the whole composition; it only
            // nulls the shared ServiceConnections.connectionState.
            val onClose = remember { { ServiceConnections.connectionState.value = null } }
            Text(
                "Закрыть",
                modifier = Modifier
                    .clickable(onClick = onClose)
                    .padding(vertical = 6.dp),
                color = Color.Gray,
                fontSize = 13.sp,
            )
        }
    }
}
