package app.ui.compose

import app.ui.RowLabel

/** Button labels of BotsScreen (GarrotecBotScreens.kt). */
object BotScreenLambdas {
    /** Dismisses a dialog of the bots screen (app.ui.ComposeLambda kind 8, line 648). Its text is a guess. */
    @JvmField
    val dialogButtonContent = RowLabel("Отмена", false)
}
