/*
 * Supplies the body of an AnimatedVisibility block for two different screens from one class. Each
 * constructor fixes `kind` and packs its arguments into the generic fields `first`, `second` and
 * `third`. `invoke` switches on `kind`, casts those fields back to their real types, and draws
 * either a reply banner via ContextBanner.banner or a channel row via
 * ChannelScreens.channelRowDetails.
 */
package ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.compose.ChannelScreens
import app.theme.ThemeAccents
import app.theme.ThemeColors
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.emit

/**
 * AnimatedVisibility content shared by two call sites:
 * kind 0 renders the chat reply banner, kind 1 renders the expanded channel list row.
 */
class ChatReplyBannerContent : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * Only the constructors set this: the reply constructor sets 0 and the channel constructor
     * sets 1. Any value other than 0 falls into the channel branch of invoke.
     */
    @JvmField val kind: Int
    @JvmField val callback: Function0<Unit>
    /**
     * These three fields hold different types per kind, and invoke casts them by position, so the
     * storage order here must match the casts there.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(
        callback: Function0<Unit>,
        replyAuthor: MutableState<*>,
        replyText: MutableState<*>,
        replyMediaJson: MutableState<*>
    ) {
        kind = 0
        this.callback = callback
        first = replyAuthor
        second = replyText
        third = replyMediaJson
    }

    /**
     * Stores the view model, channel and accents in first, second and third, and onClick in
     * callback.
     */
    constructor(viewModel: GarrotecViewModel, channel: Channel, accents: ThemeAccents, onClick: Function0<Unit>) {
        kind = 1
        first = viewModel
        second = channel
        third = accents
        callback = onClick
    }

    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Start and end events are both guarded by the same check, so one branch never
                // opens a trace section it does not close.
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1931264978, changed, -1,
                        "su.garrotec.ui.chat.ChatReplyBanner.<anonymous> (ChatContextBanners.kt:97)"
                    )
                }
                val color = ThemeColors.accentColor()
                // The value is cast to non-null String, so a null author would throw. For example,
                // a 25-character name is cut to its first 20 characters.
                val replyAuthor = first as MutableState<*>
                // Author name shortened to 20 characters, or a generic title when empty
                val title = if ((replyAuthor.value as String).length > 0) (replyAuthor.value as String).take(20)
                else "\u041e\u0442\u0432\u0435\u0442"
                // A null text is passed to the banner as is.
                val text = (second as MutableState<*>).value as String?
                composer.startReplaceGroup(-1125610941)
                val replyMediaJson = third as MutableState<*>
                // The trailing preview lambda exists only when hasPreview accepts the media JSON;
                // otherwise the banner gets null. The replace group keeps composition slots stable
                // whichever way this goes.
                val trailing: ComposableLambda? = if (MediaPreview.hasPreview(composer, replyMediaJson.value as String?))
                    composableLambda(composer, 483483401, true, DialogContentLambda(replyMediaJson, 0))
                else null
                composer.endReplaceGroup()
                ContextBanner.banner(
                    color, title, text,
                    "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043e\u0442\u0432\u0435\u0442", callback,
                    trailing, composer, 3072, 0
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1701740343, changed, -1,
                        "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:752)"
                    )
                }
                val channel = second as Channel
                val accents = third as ThemeAccents
                // The view model cast needs the channel constructor's argument order. The changed
                // flag sent on is 0.
                ChannelScreens.channelRowDetails(first as GarrotecViewModel, channel, accents, callback, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
}
