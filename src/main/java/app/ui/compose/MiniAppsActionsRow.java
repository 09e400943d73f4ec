/*
 * Draws the action row of the mini apps showcase. It shows a receipt icon button that opens the
 * invoices, an 8-wide spacer, and a refresh button that reloads the user's mini apps, both through
 * BotsGlassKt.BotCircleButton at size 44. Each click handler is cached in its own replace group
 * with a distinct key. The body skips itself when Compose reports that nothing changed.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ReceiptLongKt;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class MiniAppsActionsRow implements Function2 {
   public final GarrotecViewModel viewModel;

   public MiniAppsActionsRow(GarrotecViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      int $changed = ((Number)changedArg).intValue();
      // When the low two bits of the flags are 2 and the composer allows skipping, the row is left
      // as it was. For example, flags 3 always draw.
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(759840169, $changed, -1, "su.garrotec.ui.screens.MiniAppsShowcaseDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppsShowcase.kt:123)");
         }

         // One Icons instance serves both icon lookups below.
         Icons icons = Icons.INSTANCE;
         ImageVector receiptIcon = ReceiptLongKt.getReceiptLong(icons.getDefault());
         // startReplaceGroup and endReplaceGroup must stay paired around this lookup so that the
         // second group's slot stays aligned.
         $composer.startReplaceGroup(-1994176456);
         boolean changedInstance = $composer.changedInstance(this.viewModel);
         Object remembered = $composer.rememberedValue();
         // The handler is recreated only when the viewModel instance changes. The first
         // button opens the mini-app invoices, the second reloads the user's mini apps.
         if (changedInstance || remembered == Composer.Companion.getEmpty()) {
            remembered = (Function0) () -> { this.viewModel.openMiniAppInvoices(); return Unit.INSTANCE; };
            $composer.updateRememberedValue(remembered);
         }

         Function0 onInvoices = (Function0)remembered;
         $composer.endReplaceGroup();
         // The invoices button glows with the theme's primary color, read at each draw. The
         // refresh button passes 0L in this position instead.
         long glowColor = AppTheme.Palette.INSTANCE.primaryStateValue();
         float buttonSize = 44;
         // The escaped string is the button's text argument. 44 is the shared button size.
         BotsGlassKt.BotCircleButton(receiptIcon, "\u041c\u043e\u0438 \u0441\u0447\u0435\u0442\u0430", onInvoices, glowColor, buttonSize, false, $composer, 24624, 32);
         // The spacer puts a fixed width of 8 between the two circle buttons.
         SpacerKt.Spacer(ComposeJvmCalls.width_3ABfNKs(Modifier.Companion, 8), $composer, 6);
         ImageVector refreshIcon = RefreshKt.getRefresh(icons.getDefault());
         // The second handler gets a separate group key, so its cached slot never collides with
         // the invoices handler's slot.
         $composer.startReplaceGroup(-1994170637);
         boolean changedInstance1 = $composer.changedInstance(this.viewModel);
         Object remembered1 = $composer.rememberedValue();
         if (changedInstance1 || remembered1 == Composer.Companion.getEmpty()) {
            remembered1 = (Function0) () -> { this.viewModel.loadMyMiniApps(); return Unit.INSTANCE; };
            $composer.updateRememberedValue(remembered1);
         }

         // Like onInvoices, this handler is rebuilt only when the view model instance changes or
         // the slot is empty.
         Function0 onRefresh = (Function0)remembered1;
         $composer.endReplaceGroup();
         BotsGlassKt.BotCircleButton(refreshIcon, "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c", onRefresh, 0L, buttonSize, false, $composer, 24624, 40);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
