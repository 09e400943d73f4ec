/*
 * Draws the text of a document type chip. The text is label, shown at 10 sp in semibold weight,
 * tinted with the info's second accent color and padded inside the chip. The body skips itself
 * when Compose reports that nothing changed.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DocumentTypeChipText implements Function2 {
   public final DocVisualInfo info;
   public final String label;

   public DocumentTypeChipText(DocVisualInfo info, String label) {
      this.info = info;
      this.label = label;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      int $changed = ((Number)changedArg).intValue();
      // When the low two bits of the flags equal 2 and the composer allows skipping, the previous
      // output is kept. For example, flags 2 skip, while flags 3 give 3 & 3 = 3 and draw again.
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2019473802, $changed, -1, "su.garrotec.ui.screens.DocumentTypeChip.<anonymous> (GarrotecDocumentScreens.kt:353)");
         }

         // The tint is read from info on each draw that is not skipped, so a different
         // DocVisualInfo passed in changes the color.
         long color = this.info.getAccent2();
         long fontSize = TextUnitKt.getSp(10);
         FontWeight semiBold = FontWeight.Companion.getSemiBold();
         Modifier modifier = ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 7, 3);
         ComposeJvmCalls.Text__4IGK_g(this.label, modifier, color, fontSize, null, semiBold, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, $composer, 199728, 3072, 122832);
         // Tracing is checked again rather than remembered, so traceEventEnd runs only while
         // tracing is in progress, in the same way as the start call above.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
