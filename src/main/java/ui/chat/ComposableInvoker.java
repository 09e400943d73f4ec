/*
 * Replays one of five composables, chosen by kind, that each take a boolean and one more argument.
 * They are a reply-quote arrival, a passport line, an empty comments view, an empty channel search
 * and a burned view-once bubble. The single content field holds a different type per kind and is
 * cast inside invoke. The kind given to a constructor must therefore match the type of content
 * passed with it.
 */
package ui.chat;

import app.theme.ThemeColors;

import app.ui.compose.BotAppPassportKt;
import app.ui.compose.ChannelCommentsScreenKt;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.ViewOnceBurnScreens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class ComposableInvoker implements Function2 {
    public final int kind;
    public final Object content;
    public final boolean flag;
    public final int flags;

    /**
     * Neither constructor checks kind against the type of content. A mismatch shows up only when
     * invoke runs, as a ClassCastException.
     */
    public ComposableInvoker(int flags, boolean flag, int kind, Object content) {
        this.kind = kind;
        this.content = content;
        this.flag = flag;
        this.flags = flags;
    }

    /**
     * Fills the same fields, but content must be a Kotlin Function, which fits kinds 0 and 3.
     */
    public ComposableInvoker(boolean flag, Function content, int flags, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.content = content;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // Both casts happen before the switch, so an argument of the wrong type fails whatever the
        // kind.
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0: {
                changed.getClass();
                // The lowest bit is set, so flags 8 becomes 9. The changed argument is used only
                // for the null check above.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ReplyMotionKt.ReplyQuoteArrival(this.flag, (Function2) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                changed.getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BotAppPassportKt.passportLine((String) this.content, this.flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                changed.intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelCommentsScreenKt.showCommentsEmpty((ThemeColors) this.content, this.flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                changed.intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelScreensKt.ChannelSearchEmpty(this.flag, (Function0) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Every kind outside 0 to 3 ends here and expects content to be a Message.
            default: {
                changed.intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ViewOnceBurnScreens.viewOnceBurnedBubble((Message) this.content, this.flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
