/*
 * Draws the default copy icon at 18 dp, tinted with the palette's icon tint and given a fixed
 * content description, as a no-argument composable child. It keeps no state, so one shared
 * instance serves every use.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ContentCopyKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class CopyIdIconContent implements Function2 {
   public static final CopyIdIconContent INSTANCE = new CopyIdIconContent();

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // The body is skipped only when the changed bits report no change (value 2) and the composer
      // is skipping; otherwise the icon is emitted again.
      if (((changed & 3) != 2 || !composer.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-454727629, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecSettingsProfileKt.lambda-2.<anonymous> (GarrotecSettingsProfile.kt:597)");
         }

         ImageVector icon = ContentCopyKt.getContentCopy(Icons.INSTANCE.getDefault());
         long tint = Palette.iconTint();
         ComposeJvmCalls.Icon_ww6aTOc(icon, "Скопировать ID", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18), tint, composer, 432, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
