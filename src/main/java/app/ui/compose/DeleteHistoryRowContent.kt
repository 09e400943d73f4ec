/*
 * Renders a checkbox row asking whether to also delete the chat history, with a warning that the
 * conversation will be removed from the server and from both devices and cannot be undone. The
 * caller owns both states: the checkbox writes checkedState directly, while busyState is only
 * read, to lock the checkbox during ongoing work.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

@Composable
fun DeleteHistoryRowContent(
    checkedState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = checkedState.value,
            onCheckedChange = { checkedState.value = it },
            enabled = !busyState.value,
            colors = CheckboxDefaults.colors(checkedColor = ThemeAccents.accent),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Также удалить историю",
                color = if (checkedState.value) ThemeAccents.accent else Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = "Переписка будет удалена и с сервера, и с обоих устройств. Это нельзя отменить.",
                color = ThemeAccents.secondaryText,
                fontSize = 11.sp,
                lineHeight = 14.sp,
            )
        }
    }
}
