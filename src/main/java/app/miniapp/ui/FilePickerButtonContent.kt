package app.miniapp.ui

import app.ui.RowLabel

/** Button labels of the bot game file picker (BotGameFiles.kt's rememberBotGameFilePicker). */
object FilePickerButtonContent {
    /** Dismisses the picker's dialog (app.ui.ComposeLambda kind 3). Guess: its text. */
    @JvmField
    val pickerButtonContent = RowLabel("Отмена", false)
}
