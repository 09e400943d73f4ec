/*
 * A click handler with three modes chosen by kind. Kinds 0 and 1 behave the same way: they give
 * long-press haptic feedback and flip a boolean state. Then, if flag is set and a second boolean
 * state is false, they run a callback. Kind 2 is set only by the second constructor; it passes a
 * text to a Function1 and, when flag is false, launches FadeInAnimator on an Animatable in the
 * given scope. The fields are typed Object and reused by each mode, so every cast in invoke
 * depends on which constructor built the instance.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class HapticClickAction2 implements Function0 {

    public final int kind;

    /**
     * Holds the HapticFeedback for kinds 0 and 1, and the Function1 for kind 2.
     */
    public final Object target;

    public final boolean flag;

    /**
     * Holds the Function0 callback for kinds 0 and 1, and the String passed on for kind 2.
     */
    public final Object payload;

    /**
     * Holds the MutableState that is flipped for kinds 0 and 1, and the CoroutineScope for kind 2.
     */
    public final Object state;

    /**
     * Holds the second MutableState for kinds 0 and 1, and the Animatable for kind 2.
     */
    public final Object animatable;

   /**
    * Callers pass 0 or 1 as kind here. Any other value reaches the kind 2 branch, whose casts need
    * the types supplied by the other constructor.
    */
   public HapticClickAction2(HapticFeedback hapticFeedback, boolean flag, Function0 onToggle, MutableState expandedState, MutableState otherState, int kind) {this.target = hapticFeedback;
      this.flag = flag;
      this.payload = onToggle;
      this.state = expandedState;
      this.animatable = otherState;
      this.kind = kind;
   }

   public HapticClickAction2(Function1 onText, String text, boolean flag, CoroutineScope scope, Animatable animatable) {this.kind = 2;
      this.target = onText;
      this.payload = text;
      this.flag = flag;
      this.state = scope;
      this.animatable = animatable;
   }

   public final Object invoke() {
      switch (this.kind) {
         case 0:
            ComposeJvmCalls.performHapticFeedback_CdsT49E((HapticFeedback) this.target, ComposeJvmCalls.getLongPress_5zf0vsI());
            MutableState expandedState = (MutableState)this.state;
            // The state is flipped before the callback check. For example, false becomes true, and
            // after that payload runs only if flag is true and the second state reads false.
            expandedState.setValue(!MessageContent.readBooleanState(expandedState));
            if (this.flag && !MessageContent.readBooleanState((MutableState)this.animatable)) {
               ((Function0)this.payload).invoke();
            }
            return Unit.INSTANCE;
         case 1:
            ComposeJvmCalls.performHapticFeedback_CdsT49E((HapticFeedback) this.target, ComposeJvmCalls.getLongPress_5zf0vsI());
            expandedState = (MutableState)this.state;
            expandedState.setValue(!MessageContent.readBooleanState(expandedState));
            if (this.flag && !MessageContent.readBooleanState((MutableState)this.animatable)) {
               ((Function0)this.payload).invoke();
            }
            return Unit.INSTANCE;
         default:
            ((Function1)this.target).invoke(this.payload);
            if (!this.flag) {
               // The fade-in runs in a new coroutine, so invoke returns without waiting for it.
               // The launch receiver is not used.
               BuildersKt.launch((CoroutineScope)this.state, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (launchScope, continuation) -> FadeInAnimatorKt.FadeInAnimator((Animatable)this.animatable, (kotlin.coroutines.Continuation) continuation));
            }
            return Unit.INSTANCE;
      }
   }
}
