package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

/**
 * Renders one channel panel tab label at 13 sp with padding values 14 and 6. Selection switches
 * two things together: white semi-bold text when selected, the palette's unselected colour at
 * normal weight otherwise.
 */
public final class ChannelPanelTabText implements Function2 {
   public final String text;
   public final boolean selected;

   public ChannelPanelTabText(String text, boolean selected) {
      this.text = text;
      this.selected = selected;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // With the low two bits equal to 2 and the composer skipping, nothing read here changed, so
      // the earlier text is kept.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-330608326, changed, -1, "su.garrotec.ui.screens.ChannelPanelTab.<anonymous> (ChannelStickerPanel.kt:78)");
         }

         Modifier modifier = ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, (float)14, (float)6);
         boolean selected = this.selected;
         long textColor;
         // selected true gives white; false gives Palette.unselectedText().
         if (selected) {
            textColor = ComposeJvmCalls.getWhite_0d7_KjU();
         } else {
            textColor = Palette.unselectedText();
         }

         long fontSize = TextUnitKt.getSp(13);
         FontWeight weight;
         // The same flag drives the weight, so a selected tab is both white and semi-bold, never
         // one without the other.
         if (selected) {
            weight = FontWeight.Companion.getSemiBold();
         } else {
            weight = FontWeight.Companion.getNormal();
         }

         // Only text, modifier, colour, font size and weight carry values; the other style
         // arguments are passed as null, 0 or false.
         ComposeJvmCalls.Text__4IGK_g(this.text, modifier, textColor, fontSize, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131024);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
