/*
 * Serves as a restart callback that re-runs one of fourteen composable functions with two stored
 * arguments, so a single class covers many small composables that each take two inputs plus a
 * composer and a changed mask. The variant picks the target, and first and second are cast to that
 * target's parameter types. A dispatcher built with a variant and arguments that do not match
 * fails with ClassCastException when invoked. The changed argument supplied by the runtime is
 * ignored, and the stored flags are used instead.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.BotUpdate;
import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;
import su.garrotec.viewmodel.StoryUploadItem;

import app.io.DocTransfer;
import app.share.SharePayload;
import app.template.MiniAppPalette;
import app.template.InvoiceBlock;

public final class ComposableDispatcher implements Function2 {
   public final int variant;
   public final Object first;
   public final Object second;
   /**
    * The changed mask saved from the call being restarted, reused on every re-run.
    */
   public final int flags;

   public ComposableDispatcher(Object first, Object second, int flags, int variant) {
      this.variant = variant;
      this.first = first;
      this.second = second;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Object second = this.second;
      Object first = this.first;
      Composer composer = (Composer)composerArg;
      // OR-ing 1 sets the lowest bit, which tells the callee to run its body rather than skip.
      // updateChangedFlags then rewrites the per-argument bits for a call that comes from a
      // restart rather than from the parent. For example, flags = 0 becomes a forced call with all
      // arguments marked uncertain.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      switch (variant) {
         case 0:
            DocTransferUiKt.DocUploadCard((DocTransfer)first, (Modifier)second, composer, updatedFlags);
            break;
         case 1:
            AccountScreens.LoadingAndError((ColumnScope)first, (GarrotecViewModel)second, composer, updatedFlags);
            break;
         case 2:
            AccountScreens.OutlinedBtn((Modifier)first, (Function0)second, composer, updatedFlags);
            break;
         case 3:
            AccountScreens.CreateInviteDialog((Function0)first, (Function3)second, composer, updatedFlags);
            break;
         case 4:
            BotCardContent.showBotUpdateRow((BotUpdate)first, (Function1)second, composer, updatedFlags);
            break;
         case 5:
            DocumentTypeChipKt.DocumentTypeChip((DocVisualInfo)first, (String)second, composer, updatedFlags);
            break;
         case 6:
            MediaPickerKt.galleryPhotoPage((Message)first, (GarrotecViewModel)second, composer, updatedFlags);
            break;
         case 7:
            StoryScreensKt.storyMediaPreview((StoryUploadItem)first, (Function0)second, composer, updatedFlags);
            break;
         case 8:
            StoryScreensKt.storyChip((ImageVector)first, (String)second, composer, updatedFlags);
            break;
         case 9:
            MiniAppScreen.renderInvoice((InvoiceBlock)first, (MiniAppPalette)second, composer, updatedFlags);
            break;
         case 10:
            Constants.SharePayloadContent((GarrotecViewModel)first, (SharePayload)second, composer, updatedFlags);
            break;
         case 11:
            Constants.SharePayloadHeader((SharePayload)first, (Function0)second, composer, updatedFlags);
            break;
         case 12:
            Constants.FriendShareRow((Friend)first, (Function0)second, composer, updatedFlags);
            break;
         // Variant 13 and every larger value land here and render the friend share list.
         default:
            Constants.FriendShareList((GarrotecViewModel)first, (LazyListState)second, composer, updatedFlags);
      }

      return Unit.INSTANCE;
   }
}
