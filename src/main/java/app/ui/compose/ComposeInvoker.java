/*
 * Re-invokes one of three composables from a single Function2 class, chosen by the kind that each
 * constructor sets: kind 0 calls channelStickerView, kind 1 calls channelNeonAvatar, and any other
 * value calls MusicWaveform. The shared fields are loosely typed, and invoke casts them back, so
 * each constructor must store exactly the types its branch expects. The changed argument supplied
 * by the composer is read and discarded; the saved changedBits, with bit 0 set, goes through
 * updateChangedFlags instead.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.ImageBitmap;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

public final class ComposeInvoker implements Function2 {
   public final float size;
   public final Object extra;
   public final Object content;
   public final Serializable text;
   public final boolean flag;
   public final int changedBits;
   /**
    * 0, 1 or 2, set only by the constructors; it picks the branch in invoke.
    */
   public final int kind;

   public ComposeInvoker(String text, ImageBitmap content, ChannelPalette extra, boolean flag, float size, int changedBits) {
      this.kind = 1;
      this.text = text;
      this.content = content;
      this.extra = extra;
      this.flag = flag;
      this.size = size;
      this.changedBits = changedBits;
   }

   /**
    * In this form text carries a float array, content a DiscPalette and extra a Function1; the
    * default branch casts them back.
    */
   public ComposeInvoker(float[] text, float size, DiscPalette content, boolean flag, Function1 extra, int changedBits) {
      this.kind = 2;
      this.text = text;
      this.size = size;
      this.content = content;
      this.flag = flag;
      this.extra = extra;
      this.changedBits = changedBits;
   }

   public ComposeInvoker(String text, String content, String extra, float size, boolean flag, int changedBits) {
      this.kind = 0;
      this.text = text;
      this.content = content;
      this.extra = extra;
      this.size = size;
      this.flag = flag;
      this.changedBits = changedBits;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      switch(this.kind) {
      case 0: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         // All three of text, content and extra were stored as String by the kind 0 constructor.
         ChannelStickerPanelKt.channelStickerView((String)this.text, (String)this.content, (String)this.extra, this.size, this.flag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      case 1: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         // Argument order differs from the stored order: flag comes before size here.
         ChannelsNeonKt.channelNeonAvatar((String)this.text, (ImageBitmap)this.content, (ChannelPalette)this.extra, this.flag, this.size, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      default: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         MusicBubbleKt.MusicWaveform((float[])this.text, this.size, (DiscPalette)this.content, this.flag, (Function1)this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      }
   }
}
