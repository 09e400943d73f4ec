/*
 * Draws a white flash icon whose image follows a shared boolean state: flash-on when the state is
 * true and flash-off otherwise. Because the state is read inside the lambda body, Compose re-runs
 * this lambda when the value changes, so the icon swaps without the caller passing anything new.
 */
package app.camera2;

import androidx.compose.material.icons.filled.FlashOffKt;
import androidx.compose.material.icons.filled.FlashOnKt;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class FlashToggleIconLambda implements Function2 {
   public final androidx.compose.runtime.MutableState flashOn;

   public FlashToggleIconLambda(androidx.compose.runtime.MutableState mutableState) {
      this.flashOn = mutableState;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // Skipping happens only when the low two bits of the changed flags equal 2 and the composer
      // allows it. A change to the state read below still recomposes this scope.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1527697120, changed, -1, "su.garrotec.ui.media.QuickCameraScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (QuickCamera.kt:194)");
         }

         androidx.compose.ui.graphics.vector.ImageVector icon;
         // The value is unboxed here, so a null state value throws.
         if ((Boolean)this.flashOn.getValue()) {
            icon = FlashOnKt.getFlashOn(androidx.compose.material.icons.Icons.INSTANCE.getDefault());
         } else {
            icon = FlashOffKt.getFlashOff(androidx.compose.material.icons.Icons.INSTANCE.getDefault());
         }

         ComposeJvmCalls.Icon_ww6aTOc(icon, "Вспышка", (androidx.compose.ui.Modifier)null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
