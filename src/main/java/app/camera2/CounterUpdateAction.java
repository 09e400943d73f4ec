/*
 * Writes a new value into a shared int state, chosen by kind: kind 0 stores the captured number as
 * is, kind 1 stores it minus one, and any other kind stores it plus one.
 */
package app.camera2;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CounterUpdateAction implements Function0 {
   public final int kind;
   public final int $decrement;
   public final MutableIntState counter$delegate;

   public CounterUpdateAction(int $decrement, MutableIntState counter$delegate, int kind) {
      this.kind = kind;
      this.$decrement = $decrement;
      this.counter$delegate = counter$delegate;
   }

   /**
    * The value comes from the captured number, not the state's current value, so repeated calls
    * write the same value; with 5 captured, kind 1 writes 4 every time.
    */
   public final Object invoke() {
      Object result;
      int newValue;
      switch(this.kind) {
      case 0:
         this.counter$delegate.setIntValue(this.$decrement);
         result = Unit.INSTANCE;
         break;
      case 1:
         newValue = this.$decrement - 1;
         this.counter$delegate.setIntValue(newValue);
         result = Unit.INSTANCE;
         break;
      default:
         newValue = this.$decrement + 1;
         this.counter$delegate.setIntValue(newValue);
         result = Unit.INSTANCE;
         break;
      }

      return result;
   }
}
