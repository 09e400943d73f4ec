package app.ui.compose

import app.ui.RowLabel

/** Contents that ComposableConstants wraps. */
object ChannelScreenLambdas {
    /** The bot token rotation dialog's dismiss label while no new token shows (ComposableConstants.contentTertiary; DialogButtonContent kind 0, BotTokenRotateUi.kt:122). */
    @JvmField
    val TERTIARY_CONTENT = RowLabel("Отмена", false)
}
