/*
 * Re-runs MediaPickerKt.GalleryVideoPageControls for one gallery video page. It passes the
 * message, view model, ExoPlayer, uri, previous and next callbacks, mute state and mute toggle
 * captured at construction. These values are fixed for each instance, so a different isMuted needs
 * a new VideoPlayerContent2. The flags come from the captured changed value with its lowest bit
 * set.
 */
package app.ui.compose;

import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

public final class VideoPlayerContent2 implements Function2 {
   public final Message message;
   public final GarrotecViewModel viewModel;
   public final ExoPlayer player;
   public final Uri uri;
   public final Function0 onPrev;
   public final Function0 onNext;
   public final boolean isMuted;
   public final Function0 onToggleMute;
   public final int changed;

   public VideoPlayerContent2(Message message, GarrotecViewModel viewModel, ExoPlayer player, Uri uri, Function0 onPrev, Function0 onNext, boolean isMuted, Function0 onToggleMute, int changed) {
      this.message = message;
      this.viewModel = viewModel;
      this.player = player;
      this.uri = uri;
      this.onPrev = onPrev;
      this.onNext = onNext;
      this.isMuted = isMuted;
      this.onToggleMute = onToggleMute;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      // For example, a captured changed of 6 becomes 7 before updateChangedFlags adjusts it.
      int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      MediaPickerKt.GalleryVideoPageControls(this.message, this.viewModel, this.player, this.uri, this.onPrev, this.onNext, this.isMuted, this.onToggleMute, $composer, $changed);
      return Unit.INSTANCE;
   }
}
