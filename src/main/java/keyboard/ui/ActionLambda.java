/*
 * Packs one of five deferred actions into a no-argument function, chosen by kind. Each action
 * works from an int index plus two untyped objects whose real types depend on kind. Kind 0
 * computes a clamped animation progress. Kinds 1 and 2 report index to a session or a view model.
 * Kind 3 stores index in state and then forwards it. Any other kind, including the one set by the
 * third constructor, hands index to one function and then runs another.
 */
package keyboard.ui;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import keyboard.KeyBox;
import lios.AppSession;
import lios.Chat;
import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ActionLambda implements Function0 {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object source;

    public ActionLambda(int index, Object targetObject, Object sourceObject, int kind) {
        this.kind = kind;
        this.index = index;
        this.target = targetObject;
        this.source = sourceObject;
    }

    /**
     * Fills the same fields as the first constructor; only the parameter order differs.
     */
    public ActionLambda(Object targetObject, Object sourceObject, int index, int kind) {
        this.kind = kind;
        this.index = index;
        this.source = sourceObject;
        this.target = targetObject;
    }

    /**
     * Fixes kind at 4, so invoke takes the default branch: function1 receives position, then
     * function0 runs.
     */
    public ActionLambda(Function1<? super Integer, Unit> function1, int position, Function0<Unit> function0) {
        this.kind = 4;
        this.target = function1;
        this.index = position;
        this.source = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Staggered progress: the further an item is from the last one, the later it starts
                float offset = (this.index - 1 - ((KeyBox) this.target).getRow()) * 0.12F;
                // Example: index 5 and row 2 give offset 0.24. An animation value of 0.5 then
                // yields 1.288 * 0.5 - 0.24 = 0.404, and the value 1 yields 1.048, which is
                // clamped to 1. The result stays at 0 until the value passes about 0.186. When row
                // equals index - 1, offset is 0 and the result is the animation value itself.
                return RangesKt.coerceIn((1.2F * offset + 1.0F) * ((Number) ((Animatable) this.source).getValue()).floatValue() - offset,
                        0.0F, 1.0F);
            }
            case 1: {
                String id = ((Chat) this.source).getId();
                // The index is sent as its decimal text, so 3 becomes "3".
                String value = String.valueOf(this.index);
                ((AppSession) this.target).sendEvent("change", id, value);
                return Unit.INSTANCE;
            }
            case 2: {
                long messageId = ((ChannelRoomMessage) this.source).getMessageId();
                ((GarrotecViewModel) this.target).voteChannelGroupPoll(messageId, this.index);
                return Unit.INSTANCE;
            }
            case 3: {
                int value = this.index;
                ((MutableState) this.source).setValue(value);
                ((Function1) this.target).invoke(value);
                return Unit.INSTANCE;
            }
            default:
                ((Function1) this.target).invoke(this.index);
                ((Function0<Unit>) this.source).invoke();
                return Unit.INSTANCE;
        }
    }
}
