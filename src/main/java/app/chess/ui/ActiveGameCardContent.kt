/*
 * Draws the status row of an active checkers game: a small dot, then a bold turn label and a
 * smaller hint line under it. The dot and the turn label both read `colorState.value` while
 * composing, so they recompose when that state changes. Call `invoke()` from a composable context.
 */
package app.chess.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class ActiveGameCardContent(
    val colorState: State<androidx.compose.ui.graphics.Color>,
    val myTurn: Boolean,
    val viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    val game: CheckersGame
) {

    @Composable
    operator fun invoke() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(9.dp)
                    .background(colorState.value, CircleShape)
            )
            Spacer(Modifier.width(9.dp))
            // `weight(1f)` lets the text column take all the width left after the 9 dp dot and the
            // 9 dp spacer.
            Column(Modifier.weight(1f)) {
                // When it is not the user's turn, the label names `viewModel.currentChatName` as
                // the side to move, after the prefix "Ход: ".
                Text(
                    if (myTurn) "Ваш ход"
                    else "Ход: " + viewModel.currentChatName,
                    color = colorState.value,
                    fontWeight = FontWeight.Bold
                )
                // While a capture chain must go on (`mustContinuePos` is non-null), a prompt to
                // keep capturing with the same piece replaces the move counter.
                if (game.mustContinuePos != null) {
                    Text(
                        "Продолжите взятие той же шашкой",
                        color = AppColors.ThemeAccents.accentLilac,
                        fontSize = 11.sp
                    )
                } else {
                    // `moveNo` is shown counting from 1, so `moveNo` 0 shows "Ход №1".
                    Text(
                        "Ход №${game.moveNo + 1}",
                        color = AppColors.ThemeAccents.accentLilac,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
