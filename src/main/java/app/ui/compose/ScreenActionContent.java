/*
 * Re-runs one of two composables with arguments captured earlier. Variant 0 calls
 * ChannelScreensKt.postActionButton, and variant 1 calls ProfileComponents.showPublicProfile. Each
 * constructor fixes the variant and fills the shared Object fields with that variant's objects, so
 * invoke can cast them back to the types its target needs. The flags given to the target come from
 * the captured changed values, not from the number passed to invoke.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ScreenActionContent implements Function2 {
   /**
    * This field is set only by the constructors, to 0 or 1. invoke treats any value other than 0
    * like 1.
    */
   public final int variant;
   // ChannelPalette for variant 0, GarrotecViewModel otherwise
   public final Object owner;
   public final String label;
   // ImageVector for variant 0, String otherwise
   public final Object iconOrText;
   public final boolean primaryFlag;
   public final boolean secondaryFlag;
   // Modifier for variant 0, Function0 otherwise
   public final Object modifierOrAction;
   public final String secondaryLabel;
   public final Function0 onClick;
   public final int changed;
   public final int changed1;

   /**
    * Constructor for variant 0: the icon goes into iconOrText and the modifier goes into
    * modifierOrAction.
    */
   public ScreenActionContent(ChannelPalette palette, String label, ImageVector icon, boolean primaryFlag, boolean secondaryFlag, Modifier modifier, String secondaryLabel, Function0 onClick, int changed, int changed1) {
      this.variant = 0;
      this.owner = palette;
      this.label = label;
      this.iconOrText = icon;
      this.primaryFlag = primaryFlag;
      this.secondaryFlag = secondaryFlag;
      this.modifierOrAction = modifier;
      this.secondaryLabel = secondaryLabel;
      this.onClick = onClick;
      this.changed = changed;
      this.changed1 = changed1;
   }

   /**
    * Constructor for variant 1: text goes into iconOrText and secondaryAction goes into
    * modifierOrAction, while onClick keeps its own field.
    */
   public ScreenActionContent(GarrotecViewModel viewModel, String label, String secondaryLabel, boolean primaryFlag, String text, Function0 onClick, Function0 secondaryAction, boolean secondaryFlag, int changed, int changed1) {
      this.variant = 1;
      this.owner = viewModel;
      this.label = label;
      this.secondaryLabel = secondaryLabel;
      this.primaryFlag = primaryFlag;
      this.iconOrText = text;
      this.onClick = onClick;
      this.modifierOrAction = secondaryAction;
      this.secondaryFlag = secondaryFlag;
      this.changed = changed;
      this.changed1 = changed1;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            Composer $composer = (Composer)composerArg;
            ((Number)changedArg).intValue();
            // Bit 0 is set on the captured flags before updateChangedFlags adjusts them. For
            // example, a captured 4 becomes 5. changed1 is passed on as it was captured.
            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            ChannelScreensKt.postActionButton((ChannelPalette)this.owner, this.label, (ImageVector)this.iconOrText, this.primaryFlag, this.secondaryFlag, (Modifier)this.modifierOrAction, this.secondaryLabel, this.onClick, $composer, $changed, this.changed1);
            return Unit.INSTANCE;
         }
         default: {
            Composer $composer = (Composer)composerArg;
            ((Number)changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            // These casts match what the variant 1 constructor stored, and they hold because the
            // fields are final and are set only by the constructors.
            ProfileComponents.showPublicProfile((GarrotecViewModel)this.owner, this.label, this.secondaryLabel, this.primaryFlag, (String)this.iconOrText, this.onClick, (Function0)this.modifierOrAction, this.secondaryFlag, $composer, $changed, this.changed1);
            return Unit.INSTANCE;
         }
      }
   }
}
