/*
 * Starts the snap animation that ends a swipe. Each invoke builds a new SwipeSnapAnimation from
 * the captured offset Animatable, threshold, direction, haptics, pointer scope, swipe callback and
 * start offset, then launches it as a coroutine in the captured scope. invoke returns as soon as
 * the launch is made and does not wait for the animation.
 */
package app.ui.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class SwipeFeedbackLauncher implements Function0 {
   public final CoroutineScope scope;
   public final Animatable offset;
   public final float threshold;
   public final int direction;
   public final HapticFeedback haptics;
   public final PointerInputScope pointerScope;
   public final Function1 onSwipe;
   public final int startOffset;

   public SwipeFeedbackLauncher(CoroutineScope scope, Animatable offset, float threshold, int direction, HapticFeedback haptics, PointerInputScope pointerScope, Function1 onSwipe, int startOffset) {
      this.scope = scope;
      this.offset = offset;
      this.threshold = threshold;
      this.direction = direction;
      this.haptics = haptics;
      this.pointerScope = pointerScope;
      this.onSwipe = onSwipe;
      this.startOffset = startOffset;
   }

   @Override
   public final Object invoke() {
      // A fresh animation object is built on each call. Two quick invokes therefore start two
      // coroutines that both drive the same offset Animatable.
      SwipeSnapAnimation animation = new SwipeSnapAnimation(this.offset, this.threshold, this.direction, this.haptics, this.pointerScope, this.onSwipe, this.startOffset);
      // Starts the snap animation in the given scope with default context and start mode
      BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, animation);
      return Unit.INSTANCE;
   }
}
