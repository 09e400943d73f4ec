@file:JvmName("AiAssistantSheetKt")

package ui.chat

import app.ui.compose.emit
import ai.AiCellAnswer
import android.content.Context
import androidx.compose.runtime.MutableState
import app.invite2.Draft

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import ai.AnalysisMode
import app.invite2.ServiceConnections

val colorSurface = Color(0xFF0E1522)
val colorOutline = Color(0x22FFFFFF)
val colorMuted = Color(0x99FFFFFF)
val colorAccent = Color(0xFF8A5CFF)
val colorOnline = Color(0xFF32D6A0)
val colorError = Color(0xFFFF5C7A)

/**
 * Диалог ИИ-ассистента для выбранного сообщения.
 * Запросы обрабатывает ИИ на устройстве.
 */
@Composable
fun AiAssistantSheet(chatId: String) {
    // Nothing is drawn while no draft is selected; setting ServiceConnections.current to null
    // therefore closes the sheet.
    val draft = ServiceConnections.connectionState.value ?: return
    val context = LocalContext.current
    // The preview is recomputed only when chatId or draft changes, not on every recomposition.
    val preview = remember(chatId, draft) { ServiceConnections.preview(draft, chatId) }

    // Keyed on draft, so the typed question, the busy flag and the last answer reset when another
    // draft opens. The sheet itself is the AI Cell piece (AiAssistantSheetContent):
    // what the model sees, its actions, the question field and the answer.
    val question = remember(draft) { mutableStateOf("") }
    val busy = remember(draft) { mutableStateOf(false) }
    val answer = remember(draft) { mutableStateOf<Result<AiCellAnswer>?>(null) }

    // Dismissing clears the shared draft rather than local state, which makes the early return
    // above remove the dialog.
    Dialog(onDismissRequest = { ServiceConnections.connectionState.value = null }) {
        AiAssistantSheetContent(preview, draft, question, busy, context, chatId, answer)()
    }
}

@Composable
fun Action(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(colorAccent.copy(alpha = 0.30f))
            .border(1.dp, colorAccent.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

/**
 * The AI Cell sheet's actions (SummaryActionLambda): asks the on-device service for [mode] about
 * [draft] of chat [chatId], the typed question in [inputState]; [busyState] is set until the answer
 * or the failure lands in [resultState]. A tap while an answer is pending is dropped.
 */
@Suppress("UNCHECKED_CAST")
fun startLocalRequest(
    context: Context,
    draft: Draft,
    chatId: String,
    busyState: MutableState<Boolean>,
    inputState: MutableState<String>,
    resultState: MutableState<Result<AiCellAnswer>?>,
    mode: AnalysisMode,
) {
    if (busyState.value) return
    busyState.value = true
    ServiceConnections.ask(
        context, draft, chatId, mode, inputState.value,
    ) { result ->
        resultState.value = result as Result<AiCellAnswer>
        busyState.value = false
    }
}

/** [AiAssistantSheet] called with an explicit composer, as StringContentLambda calls it. */
fun AiAssistantSheet(composer: androidx.compose.runtime.Composer, changed: Int, chatId: String) {
    composer.emit { AiAssistantSheet(chatId) }
}
