/*
 * Stores the arguments of a tile-style composable call and replays it when invoked with a
 * Composer. The constructor that is used fixes the target. The icon-first one sets mode 0 and
 * calls LiosScreensPartsKt.StatTile, and the title-first one sets mode 1 and calls
 * AccountScreens.ProfileMetric. Both targets receive the same icon, tint, title, subtitle and
 * modifier, in a different order.
 */
package ui.lios;

import app.ui.compose.AccountScreens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageVectorComposable implements Function2 {
  public final int mode;

  public final ImageVector icon;

  public final long tint;

  public final String title;

  public final String subtitle;

  public final Modifier modifier;

  public final int changed;

  public ImageVectorComposable(ImageVector icon, long tint, String title, String subtitle,
      Modifier modifier, int changed) {
    this.mode = 0;
    this.icon = icon;
    this.tint = tint;
    this.title = title;
    this.subtitle = subtitle;
    this.modifier = modifier;
    this.changed = changed;
  }

  public ImageVectorComposable(String title, String subtitle, long tint, Modifier modifier,
      ImageVector icon, int changed) {
    this.mode = 1;
    this.title = title;
    this.subtitle = subtitle;
    this.tint = tint;
    this.modifier = modifier;
    this.icon = icon;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    switch (this.mode) {
      case 0: {
        // Bit 0 is set on the stored change flags before updateChangedFlags, so 0 becomes 1; the
        // second invoke argument is ignored.
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosScreensPartsKt.StatTile(
          this.icon, this.tint, this.title, this.subtitle,
          this.modifier, ((Composer)composer), bits
        );
        return Unit.INSTANCE;
      }
      // Mode 1, which only the title-first constructor sets, lands here.
      default: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        AccountScreens.ProfileMetric(
          this.title, this.subtitle, this.tint,
          this.modifier, this.icon, ((Composer)composer), bits
        );
        return Unit.INSTANCE;
      }
    }
  }
}
