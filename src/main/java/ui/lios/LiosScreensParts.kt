/*
 * Builds two pieces of a store app's page: a compact statistics tile and the report flow for a
 * store entry. The report flow keeps five pieces of state keyed to the entry id. A button opens a
 * dialog where the user picks a reason chip and may type a text. On confirm, a coroutine from the
 * composition's scope hands all of that state to ReportFlowController. The controller gets the
 * MutableState objects themselves rather than their values, so it can change the sending flag, the
 * dialog's visibility, the reason and the message from inside the coroutine.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import app.ui.compose.AppTheme.Palette
import store.ItemCategory
import store.StoreEntry
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

/**
 * A small statistics tile: [icon] in a tile tinted by [tint], the figure [title] in bold and the
 * caption [subtitle] under it.
 */
@Composable
@JvmName("StatTile")
fun StatTile(icon: ImageVector, tint: Color, title: String, subtitle: String, modifier: Modifier) = currentComposer.restartable(1471336180, ImageVectorComposable(icon, tint.value.toLong(), title, subtitle, modifier, 0) as (Composer, Int) -> Unit) {
    // The surface gradient runs from the full tint to the tint at 35% alpha, and the icon tile
    // below uses 50%, so both follow the one colour passed in.
    Row(
        modifier = modifier
            .glassSurface(listOf(tint, tint.copy(alpha = 0.35f)), RoundedCornerShape(18.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        LiosIconTile(listOf(tint, tint.copy(alpha = 0.5f)), 36.dp, icon = icon, tint = tint)
        // weight(1f) gives the text column whatever width the icon leaves, so a long title or
        // subtitle is cut with an ellipsis on its single line instead of pushing the tile wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = Palette.textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * The report part of a store app's page: a button that opens the report form (a reason chip, an
 * optional text of up to 500 characters) and sends it to the store's moderator through
 * [ReportFlowController]; the outcome is shown under the button.
 */
@Composable
fun StoreReport(entry: StoreEntry) = currentComposer.restartable(-1166455232, DoubleLambdaContent(entry, 0, 0) as (Composer, Int) -> Unit) {
    // All five states use entry.id as their remember key, so switching to another entry resets the
    // dialog, reason, text, sending flag and message instead of carrying them over.
    val visible = remember(entry.id) { mutableStateOf(false) }
    val reason = remember(entry.id) { mutableStateOf<ItemCategory?>(null) }
    val text = remember(entry.id) { mutableStateOf("") }
    val sending = remember(entry.id) { mutableStateOf(false) }
    val message = remember(entry.id) { mutableStateOf<String?>(null) }
    // The scope belongs to this composition, so a send still running is cancelled if StoreReport
    // leaves the screen.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Pressing the button clears any earlier outcome before opening the dialog, so an old
        // message does not show up in the fresh form.
        LiosGlassButton(
            text = "Пожаловаться",
            onClick = { message.value = null; visible.value = true },
            modifier = Modifier.fillMaxWidth(),
            icon = Icons.Default.Flag,
            tint = gradientCoral,
            height = 46.dp,
        )
        // The outcome stays under the button after the dialog closes, until the button is pressed
        // again.
        message.value?.let { Text(it, color = Palette.textSecondary, fontSize = 12.sp) }
    }
    if (visible.value) {
        // While a send is running, back presses and outside taps leave the dialog open, which
        // matches the disabled Cancel button.
        AlertDialog(
            onDismissRequest = { if (!sending.value) visible.value = false },
            title = { Text("Жалоба на «${entry.name}»") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("Причина", color = Palette.textSecondary, fontSize = 13.sp)
                    ReportReasonChips(reason)
                    // take(500) keeps only the first 500 characters, so pasting 620 characters
                    // leaves 500 in the field.
                    OutlinedTextField(
                        value = text.value,
                        onValueChange = { text.value = it.take(500) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp),
                        placeholder = { Text("Что не так (необязательно)") },
                        enabled = !sending.value,
                    )
                    // Inside the dialog the same message is drawn in coral, so an outcome set
                    // while the dialog stays open is seen there.
                    message.value?.let { Text(it, color = gradientCoral, fontSize = 12.sp) }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = reason.value != null && !sending.value,
                    onClick = {
                        val picked = reason.value ?: return@TextButton
                        sending.value = true
                        message.value = null
                        scope.launch {
                            // The reason is copied into picked before the launch, so the coroutine
                            // gets a non-null value even if the chip state changes later. A click
                            // with no reason returns early, although the button is already
                            // disabled in that case.
                            ReportFlowController(entry, picked, text, sending, visible, reason, message).send()
                        }
                    },
                ) { Text(if (sending.value) "Отправка…" else "Отправить") }
            },
            dismissButton = {
                TextButton(enabled = !sending.value, onClick = { visible.value = false }) { Text("Отмена") }
            },
        )
    }
}

/** One chip per report reason; the picked one is highlighted. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReportReasonChips(reason: MutableState<ItemCategory?>) {
    // FlowRow wraps the chips onto more lines when they don't fit the dialog's width.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Chips follow the order of ItemCategory.all. Clicking one sets the shared reason state,
        // which enables Send. Clicking the picked chip again keeps it picked, because there is no
        // toggle off.
        ItemCategory.all.forEach { item ->
            val on = reason.value == item
            val shape = RoundedCornerShape(14.dp)
            Text(
                item.title,
                modifier = Modifier
                    .background(if (on) gradientCoral.copy(alpha = 0.18f) else Color.Transparent, shape)
                    .border(1.dp, if (on) gradientCoral else Palette.textSecondary.copy(alpha = 0.4f), shape)
                    .clickable { reason.value = item }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = if (on) Color.White else Palette.textSecondary,
                fontSize = 12.sp,
            )
        }
    }
}
