/*
 * Replays a SwipeableMessageContainer call from stored arguments: a direction flag, the swipe
 * state, reply and delete callbacks, and the message body lambda. Both switch branches make the
 * identical call, so the kind value does not change what is drawn. The incoming integer is
 * ignored, and the captured changed mask with bit 0 set is forwarded instead.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogContent implements Function2 {
    /**
     * Picks a switch branch; kind 0 and every other value lead to the same call.
     */
    public final int kind;
    public final boolean isOutgoing;
    public final SwipeAnimationState swipeState;
    public final Function0 onReply;
    public final Function0 onDelete;
    public final ComposableLambda body;
    public final int changed;

    /**
     * kind comes last, after the mask, so the two int arguments must not be swapped.
     */
    public DialogContent(boolean isOutgoing, SwipeAnimationState swipeAnimationState, Function0 onReply, Function0 onDelete, ComposableLambda composableLambda, int i, int kind) {
        this.kind = kind;

        this.isOutgoing = isOutgoing;
        this.swipeState = swipeAnimationState;
        this.onReply = onReply;
        this.onDelete = onDelete;
        this.body = composableLambda;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // The body is stored as a ComposableLambda and handed on as a plain Function2, an
                // interface that type implements.
                SwipeGesturesKt.SwipeableMessageContainer(this.isOutgoing, this.swipeState, this.onReply, this.onDelete, (kotlin.jvm.functions.Function2) this.body, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SwipeGesturesKt.SwipeableMessageContainer(this.isOutgoing, this.swipeState, this.onReply, this.onDelete, (kotlin.jvm.functions.Function2) this.body, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
