/*
 * Keeps the arguments for either a header call or a video tile call in shared Object fields and
 * replays the call when invoked with a Composer. The string-first constructor sets mode 0, and
 * invoke then passes the fields to LiosGlassKt.LiosHeader. The track-first constructor sets mode
 * 1, and invoke then passes them to CallScreenKt.VideoTile. The casts in invoke depend on the mode
 * matching the constructor that filled the fields.
 */
package ui.lios;

import call.CallScreenKt;
import call.CallState;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.webrtc.VideoTrack;

public final class MixedSlotComposable implements Function2 {
  public final int mode;

  public final String title;

  public final String subtitle;

  /** A {@link Function0} click handler, or the {@link VideoTrack} in the call mode. */
  public final Object onClick;

  /** An {@link ImageVector} icon, or the {@link CallState} in the call mode. */
  public final Object content;

  /** A {@link Function2} slot, or a {@link String} in the call mode. */
  public final Object extra;

  /**
   * In mode 0 this goes through updateChangedFlags, but in mode 1 it is handed to VideoTile as a
   * plain int.
   */
  public final int changed;

  /**
   * In mode 0 this is passed to LiosHeader as it is; in mode 1 it is the value that gets bit 0 set
   * and goes through updateChangedFlags.
   */
  public final int flags;

  public MixedSlotComposable(String title, String subtitle, Function0 onClick,
      ImageVector content, Function2 extra, int changed, int flags) {
    this.mode = 0;
    this.title = title;
    this.subtitle = subtitle;
    this.onClick = onClick;
    this.content = content;
    this.extra = extra;
    this.changed = changed;
    this.flags = flags;
  }

  public MixedSlotComposable(VideoTrack track, String title, String subtitle,
      CallState state, int changed, String extra, int flags) {
    this.mode = 1;
    this.onClick = track;
    this.title = title;
    this.subtitle = subtitle;
    this.content = state;
    this.changed = changed;
    this.extra = extra;
    this.flags = flags;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    switch (this.mode) {
      case 0: {
        int bits = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        LiosGlassKt.LiosHeader(this.title, this.subtitle, (Function0)this.onClick,
            (ImageVector)this.content, (Function2)this.extra,
            (Composer)composer, bits, this.flags);
        return Unit.INSTANCE;
      }
      default: {
        int bits = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        CallScreenKt.VideoTile((VideoTrack)this.onClick, this.title, this.subtitle,
            (CallState)this.content, this.changed, (String)this.extra,
            (Composer)composer, bits);
        return Unit.INSTANCE;
      }
    }
  }
}
