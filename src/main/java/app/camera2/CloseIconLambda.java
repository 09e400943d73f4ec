/*
 * Emits the default close icon tinted white with a fixed content description; the singleton is
 * wrapped as CameraIconLambdas.closeIcon.
 */
package app.camera2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class CloseIconLambda implements Function2 {
   public static final CloseIconLambda instance = new CloseIconLambda();

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // The lambda skips when the low two bits of the changed flags are 2 and the composer is
      // skipping, since the icon has no inputs that could differ.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1442958633, changed, -1, "su.garrotec.ui.media.ComposableSingletons$QuickCameraKt.lambda-1.<anonymous> (QuickCamera.kt:191)");
         }

         ImageVector icon = CloseKt.getClose(Icons.INSTANCE.getDefault());
         Color.Companion colors = Color.Companion;
         // The tint comes from the shared white color getter rather than a literal, so all four
         // icon lambdas here use the same color.
         ComposeJvmCalls.Icon_ww6aTOc(icon, "Закрыть", (Modifier)null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
