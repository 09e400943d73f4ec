package app.ui.compose;

import android.widget.VideoView;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import app.ui.compose.Layouts.ComposeHelpers;

/**
 * Runs one of several actions on two shared states, a position counter and a state named
 * videoView, chosen by kind. The two constructors take the same states in swapped order and store
 * them the same way. Because both are Compose states, each write here can trigger recomposition
 * where they are read.
 */
public final class VideoSeekAction implements Function0 {
   public final MutableIntState positionMs;
   public final MutableState videoView;
   public final int kind;

   public VideoSeekAction(MutableIntState positionMs, MutableState videoView, int kind) {
      this.kind = kind;
      this.positionMs = positionMs;
      this.videoView = videoView;
   }

   public VideoSeekAction(MutableState videoView, MutableIntState positionMs, int kind) {
      this.kind = kind;
      this.videoView = videoView;
      this.positionMs = positionMs;
   }

   public final Object invoke() {
      MutableIntState positionMs = this.positionMs;
      MutableState videoView = this.videoView;
      switch(this.kind) {
      case 0:
         // Kind 0 clears the state to null and resets the position to 0.
         videoView.setValue(null);
         positionMs.setIntValue(0);
         return Unit.INSTANCE;
      case 1:
         // Kind 1 stores an empty string instead of null, also with the position reset to 0.
         videoView.setValue("");
         positionMs.setIntValue(0);
         return Unit.INSTANCE;
      case 2: {
         VideoView view = (VideoView)videoView.getValue();
         // With no view attached nothing changes, not even the stored position.
         if (view == null) {
            return Unit.INSTANCE;
         } else {
            List patterns = ChatFormatter.dateFormatPatterns;
            // jump back ten seconds, not before the start
            int position = RangesKt.coerceAtLeast(positionMs.getIntValue() - 10000, 0);
            view.seekTo(position);
            // The stored position is set to the same target, so readers see where the view was
            // sent.
            positionMs.setIntValue(position);
            return Unit.INSTANCE;
         }
      }
      case 3: {
         // Kinds 3 and 4 write 1 through ComposeHelpers.setIntState and store false in the
         // videoView state.
         ComposeHelpers.setIntState(positionMs, 1);
         Boolean hidden = false;
         videoView.setValue(hidden);
         return Unit.INSTANCE;
      }
      case 4: {
         ComposeHelpers.setIntState(positionMs, 1);
         Boolean hidden = false;
         videoView.setValue(hidden);
         return Unit.INSTANCE;
      }
      default: {
         // The default branch makes the same two writes as kinds 3 and 4, in reverse order.
         Boolean hidden = false;
         videoView.setValue(hidden);
         ComposeHelpers.setIntState(positionMs, 1);
         return Unit.INSTANCE;
      }
      }
   }
}
