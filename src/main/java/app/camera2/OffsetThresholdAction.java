/*
 * Decides what follows the end of a drag on an animatable offset by comparing the offset with two
 * thresholds and launching one coroutine in the given scope. A negative offset of lowerBound or
 * more in size runs SwipeBackAnimation with the left callback and a shared selection state. An
 * offset at or above upperBound runs the dismiss animation with the right callback. Anything in
 * between springs the offset back.
 */
package app.camera2;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class OffsetThresholdAction implements Function0 {
   public final Animatable animatable;
   public final MutableState galleryPicked$delegate;
   public final float lowerBound;
   public final CoroutineScope scope;
   public final Function0 onSwipeRight;
   public final Function1 onSwipeLeft;
   public final float upperBound;

   public OffsetThresholdAction(Animatable animatable, float lowerBound, float upperBound, CoroutineScope scope, Function1 onSwipeLeft, MutableState galleryPicked$delegate, Function0 onSwipeRight) {
      this.animatable = animatable;
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
      this.scope = scope;
      this.onSwipeLeft = onSwipeLeft;
      this.galleryPicked$delegate = galleryPicked$delegate;
      this.onSwipeRight = onSwipeRight;
   }

   public final Object invoke() {
      // The left check runs first, so it wins if both could hold. With lowerBound 100 and
      // upperBound 150, an offset of -120 gives 120 >= 100 and goes left, 160 goes right, and 50
      // springs back.
      if (-(((Number)this.animatable.getValue()).floatValue()) >= this.lowerBound) {
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SwipeBackAnimation(this.animatable, this.lowerBound, this.onSwipeLeft, this.galleryPicked$delegate));
         Unit unit = Unit.INSTANCE;
      } else if (((Number)this.animatable.getValue()).floatValue() >= this.upperBound) {
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, cont) -> DismissAnimationKt.dismissAnimation(this.animatable, this.upperBound, this.onSwipeRight, (kotlin.coroutines.Continuation) cont));
      } else {
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, cont) -> ui.chat.SpringResetAnimationKt.SpringResetAnimation(this.animatable, (kotlin.coroutines.Continuation) cont));
      }

      // Each branch only launches a coroutine, so invoke returns before any animation finishes.
      return Unit.INSTANCE;
   }
}
