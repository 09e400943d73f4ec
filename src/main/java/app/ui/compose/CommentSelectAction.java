/*
 * Click callback that stores one channel comment into a shared state, so anything reading that
 * state sees that comment as the current one. The comment and the state are fixed at construction,
 * so every invocation writes the same comment again.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.ChannelComment;

public final class CommentSelectAction implements Function0 {
    public final int mode;
    public final ChannelComment comment;
    public final MutableState state;

    public CommentSelectAction(ChannelComment channelComment, MutableState mutableState, int i) {
        this.mode = i;
        this.comment = channelComment;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        ChannelComment channelComment = this.comment;
        MutableState mutableState = this.state;
        // Mode 0 and every other mode take the same path, so the mode value never changes the
        // outcome.
        switch (i) {
            case 0: {
                mutableState.setValue(channelComment);
                return Unit.INSTANCE;
            }
            default: {
                mutableState.setValue(channelComment);
                return Unit.INSTANCE;
            }
        }
    }
}
