/*
 * Updates a shared float offset state from a one-argument callback: kind 0 copies the received
 * value in, and any other kind clears it to zero.
 */
package app.camera2;

import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DragOffsetUpdater implements Function1 {
   public final int kind;
   public final MutableFloatState offset$delegate;

   public DragOffsetUpdater(MutableFloatState offset$delegate, int kind) {
      this.kind = kind;
      this.offset$delegate = offset$delegate;
   }

   public final Object invoke(Object value) {
      Object result;
      switch(this.kind) {
      case 0:
         // The argument is unboxed from Float, so a null or non-Float value throws before the
         // state changes.
         this.offset$delegate.setFloatValue((Float)value);
         result = Unit.INSTANCE;
         break;
      default:
         // the received position is ignored, the offset is reset
         this.offset$delegate.setFloatValue(0.0F);
         result = Unit.INSTANCE;
      }

      return result;
   }
}
