/*
 * Runs one of three actions on a callback value, chosen by kind: 0 shares an invite link built
 * from a token, 1 scrolls a view model to a message id, and any other kind sets a semantics
 * content description from a sticker's name. Both target and argument are cast to the type each
 * branch needs, so a kind that does not match them throws ClassCastException.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.invite.InviteLinks
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.StickerItem
import su.garrotec.viewmodel.scrollToMessage

internal class ActionDispatcher(
    private val target: Any,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val token = it as String
                val inviteLink = InviteLinks.buildInviteLink(token)
                // The link goes out as plain text in the SEND extra, and the chooser asks which
                // app receives it.
                val sendIntent =
                    Intent("android.intent.action.SEND").apply {
                        type = "text/plain"
                        putExtra("android.intent.extra.TEXT", inviteLink)
                    }
                (target as Context).startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435\u043c"
                    )
                )
            }
            1 -> {
                val msgId = it as String
                (target as GarrotecViewModel).scrollToMessage(msgId)
            }
            else -> {
                val semantics = it as SemanticsPropertyReceiver
                semantics.contentDescription = (target as StickerItem).name
            }
        }
    }
}
