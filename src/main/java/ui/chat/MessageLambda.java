/*
 * Wraps one of three message-media composables as a Function2 that draws it again from stored
 * arguments when given a Composer. The kind code picks the target: 0 draws a stack card, 1 draws a
 * video sticker bubble, and any other value draws the delete-media slot from ProfileComponents.
 * The two Object slots, message and content, are cast according to kind, so callers must pair each
 * kind with arguments of the matching types.
 */
package ui.chat;

import app.ui.compose.MessageContent;
import app.ui.compose.ProfileComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class MessageLambda implements Function2 {
   public final boolean mine;
   public final boolean selected;
   public final int changedFlags;
   public final Object message;
   public final Object content;
   public final int kind;

   /**
    * Fixes kind at 2, which reaches the default branch, where videoFile is read back as a String
    * and thumbPath as the Function0 callback.
    */
   public MessageLambda(boolean mine, boolean selected, String videoFile,
         Function0 thumbPath, int changedFlags) {
      this.kind = 2;
      this.mine = mine;
      this.selected = selected;
      this.message = videoFile;
      this.content = thumbPath;
      this.changedFlags = changedFlags;
   }

   /**
    * In this general form, kind 0 expects a Message and a Function2, and kind 1 expects two
    * Strings. Any other kind is cast as a String and a Function0.
    */
   public MessageLambda(Object message, Object content, boolean mine, boolean selected,
         int changedFlags, int kind) {
      this.kind = kind;
      this.message = message;
      this.content = content;
      this.mine = mine;
      this.selected = selected;
      this.changedFlags = changedFlags;
   }

   @Override
   public Object invoke(Object composerArg, Object changed) {
      switch (this.kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            MediaStackKt.StackCard(
                  (Message) this.message,
                  (Function2) this.content,
                  this.mine,
                  this.selected,
                  composer,
                  flags);
            return Unit.INSTANCE;
         }

         case 1: {
            Composer composer = (Composer) composerArg;
            byte forceBit = 1;
            // forceBit is 1, the same bit the other branches add; this branch does not unbox the
            // changed argument.
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | forceBit);
            MessageContent.VideoStickerBubble(
                  (String) this.message,
                  (String) this.content,
                  this.mine,
                  this.selected,
                  composer,
                  flags);
            return Unit.INSTANCE;
         }

         default: {
            Composer composer = (Composer) composerArg;
            Function0 mediaAction = (Function0) this.content;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            // Unlike the other branches, this call takes mine and selected before the String and
            // the callback.
            ProfileComponents.deleteMediaSlot(this.mine, this.selected, (String) this.message, mediaAction, composer, flags);
            return Unit.INSTANCE;
         }
      }
   }
}
