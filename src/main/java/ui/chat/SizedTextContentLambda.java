/*
 * Wraps a call to ReplyMediaThumb with captured text, size, color and modifier so it can run later
 * as a composable with a Composer and changed flags. Every kind, including the default, makes the
 * same call with the same arguments, so kind does not change the result. flags goes through
 * updateChangedFlags, while otherFlags is passed unchanged as the last argument.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SizedTextContentLambda implements Function2 {
    public final int kind;
    public final String text;
    public final float size;
    public final long color;
    public final Modifier modifier;
    public final int flags;
    public final int otherFlags;

    /**
     * kind is stored, but every branch of invoke is identical, so any value behaves the same.
     */
    public SizedTextContentLambda(String text, float size, long color, Modifier modifier, int flags, int otherFlags, int kind) {
        this.kind = kind;
        this.text = text;
        this.size = size;
        this.color = color;
        this.modifier = modifier;
        this.flags = flags;
        this.otherFlags = otherFlags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 of the stored flags is set, so 0 becomes 1, before updateChangedFlags. The
                // changed argument is only unboxed, which throws on null, and its value is
                // dropped.
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                // otherFlags is forwarded untouched as the final argument.
                ChatReplyMedia.ReplyMediaThumb(this.text, this.size, this.color, this.modifier, composer, updateChangedFlags, this.otherFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                ChatReplyMedia.ReplyMediaThumb(this.text, this.size, this.color, this.modifier, composer, updateChangedFlags, this.otherFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                ChatReplyMedia.ReplyMediaThumb(this.text, this.size, this.color, this.modifier, composer, updateChangedFlags, this.otherFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                ChatReplyMedia.ReplyMediaThumb(this.text, this.size, this.color, this.modifier, composer, updateChangedFlags, this.otherFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
