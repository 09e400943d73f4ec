/*
 * Draws one of two text buttons for the documents screens, chosen by variant. Variant 0 shows the
 * encrypt button label, and any other value shows the documents button label. Each branch caches a
 * ViewModelAction2 click handler in the composition, built from the view model and the two
 * MutableState objects with code 1 or 6, and passes it to a Material3 TextButton. The cached
 * handler is rebuilt only for a new view model instance or when nothing has been stored yet.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class DocumentsActionButton implements Function2 {
   public final int variant;
   public final GarrotecViewModel viewModel;
   public final MutableState firstState;
   public final MutableState secondState;

   public DocumentsActionButton(GarrotecViewModel viewModel, MutableState firstState, MutableState secondState, int variant) {
      this.variant = variant;
      this.viewModel = viewModel;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            Composer $composer = (Composer)composerArg;
            int $changed = ((Number)changedArg).intValue();
            // Skips the whole button when the low two bits of the flags are 2 and the composer
            // allows skipping. For example, flags 2 skip, and flags 3 draw.
            if (($changed & 3) == 2 && $composer.getSkipping()) {
               $composer.skipToGroupEnd();
            } else {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(-2052582553, $changed, -1, "su.garrotec.ui.screens.DocsPlainSharedBanner.<anonymous> (DocsEncryptBanner.kt:71)");
               }

               // The replace group brackets the remembered slot, so startReplaceGroup and
               // endReplaceGroup must stay paired. Its key differs from the one in the other
               // branch, so the two branches keep separate slots.
               $composer.startReplaceGroup(-795767853);
               // Only the view model's identity is checked. If firstState or secondState are new
               // objects while the view model is the same, the cached handler keeps the earlier
               // state objects.
               boolean changedInstance = $composer.changedInstance(this.viewModel);
               Object remembered = $composer.rememberedValue();
               // Empty means nothing was stored in this slot yet, as on the first composition, so
               // a handler is built then as well.
               if (changedInstance || remembered == Composer.Companion.getEmpty()) {
                  // Code 1 is handed to ViewModelAction2, which decides from it what the click
                  // does. The other branch passes 6.
                  remembered = new ViewModelAction2(this.viewModel, this.firstState, this.secondState, 1);
                  $composer.updateRememberedValue(remembered);
               }

               Function0 onClick = (Function0)remembered;
               $composer.endReplaceGroup();
               // The label is cast to Function3 because TextButton takes its content slot as that
               // type. The two trailing integers are fixed flag words.
               ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3)DocumentsScreenLabels.encryptButtonLabel, $composer, 805306368, 510);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            }

            return Unit.INSTANCE;
         }
         default: {
            Composer $composer = (Composer)composerArg;
            int $changed = ((Number)changedArg).intValue();
            if (($changed & 3) == 2 && $composer.getSkipping()) {
               $composer.skipToGroupEnd();
            } else {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(1605134084, $changed, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous> (GarrotecDocumentScreens.kt:838)");
               }

               // The group key differs from variant 0's, so this branch's remembered handler has a
               // slot of its own.
               $composer.startReplaceGroup(-1822392550);
               boolean changedInstance = $composer.changedInstance(this.viewModel);
               Object remembered = $composer.rememberedValue();
               if (changedInstance || remembered == Composer.Companion.getEmpty()) {
                  remembered = new ViewModelAction2(this.viewModel, this.firstState, this.secondState, 6);
                  $composer.updateRememberedValue(remembered);
               }

               Function0 onClick = (Function0)remembered;
               $composer.endReplaceGroup();
               ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3)DocumentsScreenLabels.documentsButtonLabel, $composer, 805306368, 510);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            }

            return Unit.INSTANCE;
         }
      }
   }
}
