package app.chess.ui

import androidx.compose.runtime.Composable

/** The chess hero card with a title and text; the action below them shows only when showAction is set. */
@Composable
fun ShowInfoCard(
    title: String,
    description: String,
    showAction: Boolean,
    action: @Composable () -> Unit,
) {
    GameHeroCard(isChess = true, title = title, text = description) {
        if (showAction) action()
    }
}
