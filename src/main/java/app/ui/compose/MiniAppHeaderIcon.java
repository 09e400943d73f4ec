/*
 * Draws the default receipt icon at 18 dp with a fixed content description, tinted from the
 * palette passed at construction. The tint is read from that palette on each pass through the
 * body, so a different palette needs a new instance of this lambda.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ReceiptLongKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.template.MiniAppPalette;

public final class MiniAppHeaderIcon implements Function2 {
   public final MiniAppPalette theme;

   public MiniAppHeaderIcon(MiniAppPalette theme) {
      this.theme = theme;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // Skips only when the changed bits equal 2, meaning no change is reported, and the composer
      // is skipping.
      if (((changed & 3) != 2 || !composer.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-401496461, changed, -1, "su.garrotec.ui.screens.MiniAppHeader.<anonymous>.<anonymous> (MiniAppScreen.kt:184)");
         }

         ImageVector icon = ReceiptLongKt.getReceiptLong(Icons.INSTANCE.getDefault());
         // The tint comes from MiniAppPaletteReaders.iconTint as a packed color long and is passed
         // to the icon unchanged.
         long tint = app.template.MiniAppPaletteReaders.iconTint(this.theme);
         ComposeJvmCalls.Icon_ww6aTOc(icon, "Мои счета", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18), tint, composer, 432, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
