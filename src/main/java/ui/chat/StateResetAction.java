/*
 * A no-argument callback that writes two pieces of Compose state. Kind 0 sets a boolean flag to
 * false and then stores value in the int state. Kind 1 stores value first and then replaces the
 * other state with an empty set. The two constructors differ only in parameter order, and that
 * order is what picks the kind.
 */
package ui.chat;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0 {
   // Selects which of the two resets invoke() performs
   public final int kind;
   public final int value;
   public final MutableIntState intState;
   /**
    * This holds a Boolean for kind 0 and a Set for kind 1.
    */
   public final MutableState state;

   public StateResetAction(int value, MutableIntState intState, MutableState mutableState) {
      this.kind = 1;
      this.value = value;
      this.intState = intState;
      this.state = mutableState;
   }

   public StateResetAction(int value, MutableState mutableState, MutableIntState mutableIntState) {
      this.kind = 0;
      this.state = mutableState;
      this.value = value;
      this.intState = mutableIntState;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            this.state.setValue(Boolean.FALSE);
            this.intState.setIntValue(this.value);
            return Unit.INSTANCE;
         default:
            this.intState.setIntValue(this.value);
            Set emptySet = SetsKt.emptySet();
            this.state.setValue(emptySet);
            return Unit.INSTANCE;
      }
   }
}
