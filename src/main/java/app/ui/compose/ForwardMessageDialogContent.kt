/*
 * Draws the top of the forward-message dialog: a bold white title and, under it, a short
 * description of the message in the lilac accent. The description comes from
 * ChannelActions.describeMessageKind. The message is fixed when the object is built, and invoke
 * only lays out these two texts without holding any state.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import app.theme.ThemeAccents.accentLilac

class ForwardMessageDialogContent(private val message: Message) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Переслать сообщение",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // A 4 dp gap keeps the description close under the title.
            Spacer(modifier = Modifier.height(4.dp))
            // The description is capped at two lines, and longer text ends in an ellipsis, so a
            // long message cannot stretch the dialog header.
            Text(
                ChannelActions.describeMessageKind(message),
                color = accentLilac,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
