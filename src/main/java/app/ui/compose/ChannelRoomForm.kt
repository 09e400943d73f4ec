package app.ui.compose

import app.ui.RowLabel

/** Composable contents that ChannelLambdas wraps. */
object ChannelRoomForm {
    /** Label of the plain-shared documents dialog's dismiss button (ChannelLambdas.channelSubtitle; app.ui.ComposeLambda kind 5). */
    @JvmField
    val emptyChatSearchHint = RowLabel("Не сейчас", false)

    /** ChannelLambdas.channelTitle. Guess: no caller shows it; the label its name says. */
    @JvmField
    val copyText = RowLabel("Копировать", false)
}
