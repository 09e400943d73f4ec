/*
 * Click callback that passes the captured chat to a one-argument handler and returns Unit, so it
 * can be used wherever a no-argument function is expected.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.ChannelGroupChat;

public final class ChatClickAction implements Function0 {
    public final int kind;
    public final Function1 onChat;
    public final ChannelGroupChat chat;

    public ChatClickAction(Function1 onChat, ChannelGroupChat chat, int kind) {
        this.kind = kind;
        this.onChat = onChat;
        this.chat = chat;
    }

    @Override
    public final Object invoke() {
        // Both branches call onChat with chat, so the value of kind never changes the outcome; any
        // value other than 0 takes the default branch.
        switch (this.kind) {
            case 0: {
                this.onChat.invoke(this.chat);
                return Unit.INSTANCE;
            }
            default: {
                this.onChat.invoke(this.chat);
                return Unit.INSTANCE;
            }
        }
    }
}
