/*
 * Re-runs ChatReplyMedia.ChatReplyQuote with a captured reply id, sender, text, ownership flag and
 * two colour longs each time Compose calls it with a composer. The second argument is unboxed and
 * its value is dropped.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabeledValueLambda implements Function2 {
    public final String replyToId;
    public final String replyToSender;
    public final String replyToText;
    public final boolean mine;
    /**
     * Raw long passed through unchanged. Its meaning as a colour is left to ChatReplyQuote.
     */
    public final long accentColor;
    public final long textColor;
    public final int changed;

    public LabeledValueLambda(String replyToId, String replyToSender, String replyToText, boolean mine, long accentColor, long textColor, int changed) {
        this.replyToId = replyToId;
        this.replyToSender = replyToSender;
        this.replyToText = replyToText;
        this.mine = mine;
        this.accentColor = accentColor;
        this.textColor = textColor;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing bit 0 into the saved mask happens on every call. A mask of 0 reaches
        // updateChangedFlags as 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChatReplyMedia.ChatReplyQuote(this.replyToId, this.replyToSender, this.replyToText, this.mine, this.accentColor, this.textColor, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
