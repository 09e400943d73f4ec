/*
 * Launches the work that ends a swipe, chosen by kind. The six-argument constructor gives kind 0,
 * which runs ShakeAnimationEffect, or kind 1, which runs SwipeBackAnimation. The five-argument
 * constructor always gives kind 2, which checks a float offset against the threshold itself.
 * onReached is stored as a general Function and cast per kind, so kinds 0 and 2 need a no-argument
 * callback and kind 1 needs a one-argument one.
 */
package app.camera2;

import app.ui.compose.AnimateOffsetToZeroKt;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.BuildersKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class SwipeAnimationLauncher implements Function0<Unit> {
   public final Animatable animatable;
   public final Function onReached;
   public final int kind;
   public final CoroutineScope scope;
   public final MutableState startOffset$delegate;
   public final float threshold;

   public SwipeAnimationLauncher(CoroutineScope scope, Animatable animatable, float threshold, Function onReached, MutableState startOffset$delegate, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.animatable = animatable;
      this.threshold = threshold;
      this.onReached = onReached;
      this.startOffset$delegate = startOffset$delegate;
   }

   public SwipeAnimationLauncher(float threshold, Function0 onReached, CoroutineScope scope, MutableFloatState startOffset$delegate, Animatable animatable) {
      this.kind = 2;
      this.threshold = threshold;
      this.onReached = onReached;
      this.scope = scope;
      this.startOffset$delegate = startOffset$delegate;
      this.animatable = animatable;
   }

   public final Unit invoke() {
      switch(this.kind) {
      case 0:
         // The lambda passes the coroutine's own scope to the effect, not the scope field used to
         // launch it.
         kotlin.jvm.functions.Function2 shake = (s, cont) -> ShakeAnimationEffectKt.ShakeAnimationEffect((CoroutineScope) s, this.animatable, this.threshold, (Function0) this.onReached, this.startOffset$delegate, (kotlin.coroutines.Continuation) cont);
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, shake);
         break;
      case 1:
         SwipeBackAnimation swipeBack = new SwipeBackAnimation(this.animatable, this.threshold, (Function1)this.onReached, this.startOffset$delegate);
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, swipeBack);
         break;
      default:
         MutableFloatState offsetState = (MutableFloatState)this.startOffset$delegate;
         // An offset at or beyond the negated threshold fires the callback; with threshold 80, an
         // offset of -95 fires it and -50 does not.
         if (offsetState.getFloatValue() <= -this.threshold) {
            ((Function0)this.onReached).invoke();
         }

         // The float state is cleared to zero before the animation coroutine is launched, whether
         // or not the callback ran.
         offsetState.setFloatValue(0.0F);
         kotlin.jvm.functions.Function2 reset = (s, cont) -> AnimateOffsetToZeroKt.animateOffsetToZero(this.animatable, (kotlin.coroutines.Continuation) cont);
         BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, reset);
      }

      return Unit.INSTANCE;
   }
}
