/*
 * Composes a poll editor bound to the caller's inputText and options states: a title, a question
 * field, one field per option, an add button while fewer than ten options exist, and a row with a
 * secondary and a vote button. Every edit writes straight into those states, so the surrounding
 * composition sees the change and redraws. Voting is enabled only when the question and at least
 * two options hold non-blank text.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import pelvivel.ActionDispatcher

class RoomPollContent(
    private val inputText: MutableState<String>,
    private val options: MutableState<List<String>>,
    private val theme: ChannelPalette,
    private val onSubmit: () -> Unit,
    private val onVote: (String, List<String>) -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer is skipping, the inputs are
        // unchanged, so the whole group is skipped and the previous output stays.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1980142630, changed, -1, "su.garrotec.ui.screens.RoomPollComposer.<anonymous>.<anonymous> (ChannelRoomDialog.kt:1113)")
            }
            composer.emit {
            Column(
                Modifier.padding(18.dp),
                Arrangement.spacedBy(10.dp),
                Alignment.Start
            ) {
                Text(
                    "Голосование",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                OutlinedTextField(
                    inputText.value,
                    { inputText.value = it },
                    Modifier.fillMaxWidth(),
                    placeholder = ComposableSingletonsChannelRoomContentKt.questionPlaceholder,
                    singleLine = true
                )
                // Each option gets a field labelled from 1; an edit copies the list and replaces
                // only that slot, so the state receives a new, unequal value rather than the same
                // list mutated in place.
                options.value.forEachIndexed { index, option ->
                    OutlinedTextField(
                        option,
                        { option ->
                            options.value = options.value.toMutableList().also { values ->
                                values[index] = option
                            }
                        },
                        Modifier.fillMaxWidth(),
                        placeholder = {
                            Text("Вариант ${index + 1}", color = Color.White.copy(alpha = 0.4f))
                        },
                        singleLine = true
                    )
                }
                // at most 10 answer options
                if (options.value.size < 10) {
                    TextButton(
                        {
                            // Appending adds an empty field, which does not count toward the two
                            // filled options until text is typed into it.
                            options.value = options.value + ""
                        },
                        content = AddOptionButtonContent(theme, 2)
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The secondary button calls onSubmit directly with no arguments.
                    TextButton(
                        onSubmit,
                        content = ComposableSingletonsChannelRoomContentKt.secondaryButtonContent
                    )
                    // For example, options ["Yes", "", " "] count only one non-blank entry, so the
                    // vote button stays disabled even with a question typed.
                    val validQuestion = inputText.value.isNotBlank() && options.value.count { it.isNotBlank() } >= 2
                    // The click goes through an ActionDispatcher holding onVote and both states.
                    Button(
                        ActionDispatcher(onVote, inputText, options, 22),
                        enabled = validQuestion,
                        colors = ButtonDefaults.buttonColors(containerColor = theme.accent),
                        content = ComposableSingletonsChannelRoomContentKt.primaryButtonContent
                    )
                }
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
