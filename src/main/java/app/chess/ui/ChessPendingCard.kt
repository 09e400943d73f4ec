/*
 * Renders the inner body of a pending chess invitation inside a column, with every text and action
 * switched on invitedByOther. The invited side gets two equal-width buttons that both call
 * respondChessGame on the view model, with false to decline and true to accept. The inviting side
 * gets one full-width button that calls cancelChessInvite. The partner's name is read from
 * currentChatName on each recomposition.
 */
package app.chess.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

// Content of the pending chess invitation card: title, subtitle and either
// decline/accept buttons (invited side) or a cancel button (inviting side).
@Composable
fun ColumnScope.ChessPendingCard(
    viewModel: GarrotecViewModel,
    invitedByOther: Boolean,
) {
    // The heading depends only on which side of the invitation this screen shows.
    val title =
        if (invitedByOther) {
            "Вас приглашают в шахматы"
        } else {
            "Приглашение отправлено"
        }
    Text(
        text = title,
        color = Color.White,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold,
    )
    // currentChatName fills whichever subtitle sentence is shown, so both sides name the partner.
    val viewModel1 = viewModel
    val name = viewModel1.currentChatName
    val subtitle =
        if (invitedByOther) {
            "$name предлагает сыграть."
        } else {
            "Ждём ответ от $name."
        }
    Text(
        text = subtitle,
        modifier = Modifier.padding(vertical = 8.dp),
        color = AppColors.ThemeAccents.accentLilac,
        textAlign = TextAlign.Center,
    )
    if (invitedByOther) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keyed on viewModel1, so the same lambda instance is kept across recompositions and
            // is rebuilt only when the view model changes.
            val declineClick = remember(viewModel1) {
                { viewModel1.respondChessGame(false) }
            }
            // Both buttons get weight 1, so they split the row width equally after the 10 dp gap.
            val weight = Modifier.weight(1.0f)
            LiosGlassButton(
                text = "Отклонить",
                onClick = declineClick,
                modifier = weight,
                icon = Icons.Default.Close,
                tint = gradientCoral,
            )
            // Accepting uses the same respondChessGame call as declining, passing true instead of
            // false.
            val acceptClick = remember(viewModel1) {
                { viewModel1.respondChessGame(true) }
            }
            LiosGradientButton(
                text = "Играть",
                onClick = acceptClick,
                modifier = Modifier.weight(1.0f),
                icon = Icons.Default.CheckCircle,
                height = 54.dp,
            )
        }
    } else {
        // Uses the same remember keying as the response buttons; the inviter can only withdraw the
        // invitation.
        val cancelClick = remember(viewModel1) {
            { viewModel1.cancelChessInvite() }
        }
        LiosGlassButton(
            text = "Отменить приглашение",
            onClick = cancelClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
