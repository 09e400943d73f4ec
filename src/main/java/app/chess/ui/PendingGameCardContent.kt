/*
 * Draws the body of a checkers invitation card inside a column, using the invited flag to choose
 * between an invite the user received and one the user sent. The text reads currentChatName from
 * the view model, and every button calls the view model's accept or decline method directly, so
 * any change to game state happens there rather than here.
 */
package app.chess.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import ui.lios.LiosGlassButton
import ui.lios.LiosGradientButton
import ui.lios.gradientCoral
import su.garrotec.viewmodel.GarrotecViewModel

internal class PendingGameCardContent(
    val viewModel: GarrotecViewModel,
    val invited: Boolean
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text(
            if (invited) "Вас приглашают в шашки" else "Приглашение отправлено",
            color = Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        // The subtitle names the other side of the current chat: the person inviting when invited
        // is true, or the player the user is waiting on otherwise.
        Text(
            if (invited) viewModel.currentChatName + " предлагает сыграть партию."
            else "Ждём ответ от " + viewModel.currentChatName + ".",
            color = AppColors.accentLilac,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(14.dp))
        if (invited) {
            // Both buttons take weight 1f, so they split the row width equally, and Alignment.Top
            // lines up their tops even though only the gradient button sets a 54dp height.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                LiosGlassButton(
                    text = "Отклонить",
                    onClick = { viewModel.declineCheckersGame() },
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.Close,
                    tint = gradientCoral
                )
                LiosGradientButton(
                    text = "Играть",
                    onClick = { viewModel.acceptCheckersGame() },
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.CheckCircle,
                    height = 54.dp
                )
            }
        } else {
            // Cancelling a sent invite calls declineCheckersGame, the same method the incoming
            // decline button calls.
            LiosGlassButton(
                text = "Отменить приглашение",
                onClick = viewModel::declineCheckersGame,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
