/*
 * Replays one of four icon-style composable calls when invoked with a Composer. Mode 0 calls
 * LiosGlassKt.LiosCircleButton, mode 1 AuthGlassKt.AuthIconButton, mode 2
 * DocumentsGlassKt.docsRoundIcon, and any other value LiosGlassKt.LiosIconTile. The first three
 * take the same argument order with a Function0 callback, while the tile takes the list stored in
 * onClick instead.
 */
package ui.lios;

import app.ui.compose.AuthGlassKt;
import app.ui.compose.DocumentsGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParamBoundComposable implements Function2 {
  public final int mode;

  public final ImageVector vector;

  public final String label;

  public final float width;

  public final long tint;

  /** A {@link Function0} click handler, or the item {@link List} in the default mode. */
  public final Object onClick;

  public final int changed;

  public final int extraFlags;

  /**
   * Fixes mode 1, so this constructor always targets AuthIconButton; it differs from the next
   * constructor only in taking width before tint.
   */
  public ParamBoundComposable(ImageVector vector, String label, float width, long tint,
      Function0 onClick, int changed, int extraFlags) {
    this.mode = 1;
    this.vector = vector;
    this.label = label;
    this.width = width;
    this.tint = tint;
    this.onClick = onClick;
    this.changed = changed;
    this.extraFlags = extraFlags;
  }

  /**
   * Takes the mode from the caller. Only 0, 1 and 2 suit this constructor, because any other value
   * reaches the default branch, which casts onClick to List.
   */
  public ParamBoundComposable(ImageVector vector, String label, long tint, float width,
      Function0 onClick, int changed, int extraFlags, int mode) {
    this.mode = mode;
    this.vector = vector;
    this.label = label;
    this.tint = tint;
    this.width = width;
    this.onClick = onClick;
    this.changed = changed;
    this.extraFlags = extraFlags;
  }

  /**
   * Stores the list in onClick and sets mode 3, which the switch handles only in its default
   * branch.
   */
  public ParamBoundComposable(List items, float width, ImageVector vector, String label,
      long tint, int changed, int extraFlags) {
    this.mode = 3;
    this.onClick = items;
    this.width = width;
    this.vector = vector;
    this.label = label;
    this.tint = tint;
    this.changed = changed;
    this.extraFlags = extraFlags;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    switch (this.mode) {
      case 0: {
        // Bit 0 is set on the stored change flags before updateChangedFlags, so 8 becomes 9.
        // extraFlags goes to the target unchanged, and the second invoke argument is ignored.
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosGlassKt.LiosCircleButton(
          this.width, bits, this.extraFlags, this.tint,
          ((Composer)composer), this.vector, this.label,
          (Function0)this.onClick
        );
        return Unit.INSTANCE;
      }
      case 1: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        AuthGlassKt.AuthIconButton(
          this.width, bits, this.extraFlags, this.tint,
          ((Composer)composer), this.vector, this.label,
          (Function0)this.onClick
        );
        return Unit.INSTANCE;
      }
      case 2: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        DocumentsGlassKt.docsRoundIcon(
          this.width, bits, this.extraFlags, this.tint,
          ((Composer)composer), this.vector, this.label,
          (Function0)this.onClick
        );
        return Unit.INSTANCE;
      }
      default: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosGlassKt.LiosIconTile(
          (List)this.onClick, this.width, this.vector, this.label, this.tint,
          ((Composer)composer), bits, this.extraFlags
        );
        return Unit.INSTANCE;
      }
    }
  }
}
