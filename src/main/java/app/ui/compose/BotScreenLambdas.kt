package app.ui.compose

import app.ui.RowLabel

/** Button labels of BotsScreen (GarrotecBotScreens.kt). */
object BotScreenLambdas {
    /** Dismisses a dialog of the bots screen (app.ui.ComposeLambda kind 8, line 648). Guess: its text is not in the first commit. */
    @JvmField
    val dialogButtonContent = RowLabel("Отмена", false)
}
