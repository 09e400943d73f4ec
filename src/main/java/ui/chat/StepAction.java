/*
 * Wraps an action and a shared MutableIntState counter in a Function0. Its invoke changes the
 * counter and may run the action, in an order chosen by kind.
 */
package ui.chat;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StepAction implements Function0 {
   public final Function0 action;
   public final MutableIntState counter$delegate;

   // 0: run then count up, 1: count down or run once the counter is empty, else: count up then run
   public final int kind;

   public StepAction(Function0 action, MutableIntState counter$delegate, int kind) {
      this.kind = kind;
      this.action = action;
      this.counter$delegate = counter$delegate;
   }

   @Override
   public final Object invoke() {
      Object object;
      switch (kind) {
         case 0: {
            // The action runs before the increment, so if it throws the counter keeps its old
            // value.
            this.action.invoke();
            this.counter$delegate.setIntValue(this.counter$delegate.getIntValue() + 1);
            object = Unit.INSTANCE;

         } break;
         case 1: {

            // Example: a counter at 2 takes two calls to reach 0, and the third call runs the
            // action. The counter is lowered only while positive, so it never goes below zero
            // here.
            if (this.counter$delegate.getIntValue() > 0) {
               this.counter$delegate.setIntValue(this.counter$delegate.getIntValue() - 1);
            } else {
               this.action.invoke();
            }
            object = Unit.INSTANCE;

         } break;
         default: {
            // The counter rises first, so the action sees the new value and the increase stays
            // even if the action throws.
            this.counter$delegate.setIntValue(this.counter$delegate.getIntValue() + 1);
            this.action.invoke();
            object = Unit.INSTANCE;

         } break;
      }
      return object;
   }
}
