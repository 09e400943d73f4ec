/*
 * Composable lambda that renders the quoted reply above a message. It pulls the reply id, sender
 * and text from the captured message and draws ChatReplyQuote in the chat palette's accent and
 * secondary accent colours.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;
import ui.chat.ChatColors;
import ui.chat.ChatReplyMedia;

public final class ReplyHeaderComposable implements Function2{
public final Message reply;
public final boolean fromMe;
public final ChatColors style;

public ReplyHeaderComposable(Message reply, boolean fromMe, ChatColors style) {
    this.reply = reply;
    this.fromMe = fromMe;
    this.style = style;
}

@Override
public final Object invoke(Object target, Object state) {
    Composer composer = (Composer) target;
    int iV = ((Number) state).intValue();
    // Skips recomposition when the low two bits of the changed mask equal 2 and skipping is
    // allowed.
    if ((iV & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-548133032, iV, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:2057)");
        }
        Message message = this.reply;
        // The quoted fields are read from the replying message itself rather than from a separate
        // message object, so reply must be non-null here.
        String replyToId = message.getReplyToId();
        String replyToSender = message.getReplyToSender();
        String replyToText = message.getReplyToText();
        boolean mine = this.fromMe;
        ChatColors chatColors = this.style;
        ChatReplyMedia.ChatReplyQuote(replyToId, replyToSender, replyToText, mine, chatColors.getAccent_0d7_KjU(), chatColors.getSecondaryAccent_0d7_KjU(), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
    return Unit.INSTANCE;
}
}
