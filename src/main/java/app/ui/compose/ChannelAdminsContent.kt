/*
 * Draws a panel, capped at 430 dp tall, for managing a channel's participants. It has a header
 * with a close button, a row for inviting someone by the typed text, and the participant list,
 * each row with a role toggle and a remove button. Each action button calls onAction with
 * ChannelParticipantActionAdmin.value first, then a verb string, then the typed text or the row's
 * id. While loading is true, every button is disabled, but the text field stays editable. Edits to
 * admins or inputText by the caller redraw the panel, because both are snapshot state.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class ChannelAdminsContent(
    private val admins: SnapshotStateList<Map<String, Any?>>,
    private val onAction: (String, String, String) -> Unit,
    private val loading: Boolean,
    private val onClose: () -> Unit,
    private val inputText: MutableState<String>
) : Function2<Composer, Int, Unit> {

    // A compiled composable lambda is called with (Composer, Int), so the body is run through that form.
    private val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier.heightIn(max = 430.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The weight(1f) on the title takes all leftover width, which pins the close button to
            // the right edge.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Выберите участника канала",
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 12.sp,
                    modifier = Modifier.weight(1f)
                )
                // Closing is also disabled while loading is true, so the panel cannot be dismissed
                // from here until the caller clears the flag.
                IconButton(onClick = onClose, enabled = !loading) { Text("×") }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each keystroke is written straight into the caller-owned inputText, and the
                // confirm button below reads it from the same state.
                OutlinedTextField(
                    value = inputText.value,
                    onValueChange = { inputText.value = it },
                    singleLine = true,
                    placeholder = { Text("username или user_pk") },
                    modifier = Modifier.weight(1f),
                    colors = channelTextFieldColors()
                )
                Spacer(modifier = Modifier.width(6.dp))
                // The invite sends inputText.value exactly as typed, without trimming. The button
                // is enabled only when the text has a non-whitespace character and nothing is
                // loading. For example, "   " keeps it disabled, while " bob " is sent with its
                // spaces.
                IconButton(
                    onClick = {
                        onAction(ChannelParticipantActionAdmin.value, "invite", inputText.value)
                    },
                    enabled = inputText.value.isNotBlank() && !loading
                ) {
                    Text("✓")
                }
            }
            // An empty list shows a fixed-height message instead of the list. The loading flag
            // picks the loading text over the no-participants text.
            if (admins.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (loading) "Загрузка..." else "Участников пока нет",
                        color = AppColors.ThemeAccents.accentLilac,
                        fontSize = 13.sp
                    )
                }
            } else {
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Each row is an untyped map. A missing key or a null value becomes an empty
                    // string through toString().orEmpty(), so a row never throws on absent fields.
                    items(admins) { row ->
                        val name = row["name"]?.toString().orEmpty()
                        val id = row["id"]?.toString().orEmpty()
                        val role = row["role"]?.toString().orEmpty()
                        // Admin status needs an exact string match. Any other role, including an
                        // empty one, is shown and handled as a subscriber.
                        val isAdmin = role == ChannelRoleAdmin.value
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A blank name falls back to the id. If both are empty, the row shows
                            // no label but keeps its buttons.
                            Text(
                                text = if (name.isBlank()) id else name,
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            // The shown label is the admin or subscriber constant, never the raw
                            // role string, so an unexpected role still reads as subscriber.
                            Text(
                                text = if (isAdmin) ChannelRoleAdmin.value else ChannelRoleSubscriber.value,
                                color = if (isAdmin) AppColors.ThemeAccents.accentMint else AppColors.ThemeAccents.accentLilac,
                                fontSize = 12.sp
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // This button toggles the role. An admin row sends "revoke" and any
                            // other row sends "promote", both aimed at id, which may be empty if
                            // the map lacked it.
                            IconButton(
                                onClick = {
                                    onAction(
                                        ChannelParticipantActionAdmin.value,
                                        if (isAdmin) "revoke" else "promote",
                                        id
                                    )
                                },
                                enabled = !loading
                            ) {
                                Text(if (isAdmin) "↓" else "↑")
                            }
                            // Removal is offered for every row regardless of role and sends the
                            // same id as the toggle.
                            IconButton(
                                onClick = {
                                    onAction(ChannelParticipantActionAdmin.value, "remove", id)
                                },
                                enabled = !loading
                            ) {
                                Text("×")
                            }
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) {
        (content as (Composer, Int) -> Unit)(composer, flags)
    }
}
