/*
 * Replays VoiceReplyAttachKt.ReplyBubble with a captured message, selection flag, leading and
 * trailing content slots and a text string, each time Compose invokes it with a composer. The
 * three kind branches are identical: each casts the composer, null-checks the boxed int, sets bit
 * 0 of the saved mask, passes it through updateChangedFlags and makes the same call.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class MessageContentLambda implements Function2 {
    /**
     * Stored and switched on in invoke, but every value leads to the same ReplyBubble call.
     */
    public final int kind;
    public final Message message;
    public final boolean selected;
    /**
     * A two-argument function handed through to ReplyBubble untouched, as is trailing.
     */
    public final Function2 leading;
    public final String text;
    public final Function2 trailing;
    public final int changed;

    /**
     * Constructor order puts kind last, after changed. Swapping these two ints would change the
     * mask passed on but not which composable runs.
     */
    public MessageContentLambda(Message message, boolean selected, Function2 leading, String text, Function2 trailing, int changed, int kind) {
        this.kind = kind;
        this.message = message;
        this.selected = selected;
        this.leading = leading;
        this.text = text;
        this.trailing = trailing;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // For example, a saved mask of 4 enters updateChangedFlags as 5.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                VoiceReplyAttachKt.ReplyBubble(message, selected, leading, text, trailing, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                VoiceReplyAttachKt.ReplyBubble(message, selected, leading, text, trailing, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Covers kind 2 and any other value.
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                VoiceReplyAttachKt.ReplyBubble(message, selected, leading, text, trailing, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
