package ui.chat;

import androidx.compose.ui.graphics.Color;

import text.StringBuilders;

/**
 * Holds the chat gradient and bubble colors as packed longs, compared field by field through
 * Compose color equality.
 */
public final class ChatColors {
   // Colors are packed Compose color values
   public final long backgroundTop;
   public final long backgroundBottom;
   public final long ownBubbleStart;
   public final long ownBubbleEnd;
   public final long peerBubble;
   public final long composer;
   public final long accent;
   public final long secondaryAccent;

   public ChatColors(long backgroundTop, long backgroundBottom, long ownBubbleStart, long ownBubbleEnd,
         long peerBubble, long composer, long accent, long secondaryAccent) {
      this.backgroundTop = backgroundTop;
      this.backgroundBottom = backgroundBottom;
      this.ownBubbleStart = ownBubbleStart;
      this.ownBubbleEnd = ownBubbleEnd;
      this.peerBubble = peerBubble;
      this.composer = composer;
      this.accent = accent;
      this.secondaryAccent = secondaryAccent;
   }

   public final long getAccent() {
      return accent;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ChatColors)) {
         return false;
      }
      ChatColors colors = (ChatColors) other;
      // Compared via Color equality rather than raw long equality so the check follows Compose's
      // definition of equal colors.
      if (!Color.equals_impl0(backgroundTop, colors.backgroundTop)) {
         return false;
      }
      if (!Color.equals_impl0(backgroundBottom, colors.backgroundBottom)) {
         return false;
      }
      if (!Color.equals_impl0(ownBubbleStart, colors.ownBubbleStart)) {
         return false;
      }
      if (!Color.equals_impl0(ownBubbleEnd, colors.ownBubbleEnd)) {
         return false;
      }
      if (!Color.equals_impl0(peerBubble, colors.peerBubble)) {
         return false;
      }
      if (!Color.equals_impl0(composer, colors.composer)) {
         return false;
      }
      if (!Color.equals_impl0(accent, colors.accent)) {
         return false;
      }
      if (!Color.equals_impl0(secondaryAccent, colors.secondaryAccent)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Folds seven colors into a 31-multiplier hash in declaration order; secondaryAccent is
      // added last, so a new field must join both equals and this chain.
      int result = androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(Color.hashCode_impl(backgroundTop)
            * 31, 31, backgroundBottom), 31, ownBubbleStart), 31, ownBubbleEnd), 31, peerBubble), 31, composer), 31, accent);
      return Color.hashCode_impl(secondaryAccent) + result;
   }

   @Override
   public final String toString() {
      String top = Color.toString_impl(backgroundTop);
      String bottom = Color.toString_impl(backgroundBottom);
      String ownStart = Color.toString_impl(ownBubbleStart);
      String ownEnd = Color.toString_impl(ownBubbleEnd);
      String peer = Color.toString_impl(peerBubble);
      String composerColor = Color.toString_impl(composer);
      String accentColor = Color.toString_impl(accent);
      String secondary = Color.toString_impl(secondaryAccent);
      // The printed type name is ChatVisuals, not the class name, so log text will not match a
      // search for ChatColors.
      StringBuilder builder = StringBuilders.builderOf("ChatVisuals(backgroundTop=", top, ", backgroundBottom=", bottom, ", ownBubbleStart=");
      StringBuilders.appendAll(builder, ownStart, ", ownBubbleEnd=", ownEnd, ", peerBubble=");
      StringBuilders.appendAll(builder, peer, ", composer=", composerColor, ", accent=");
      return builder.append(accentColor).append(", secondaryAccent=").append(secondary).append(")").toString();
   }
}
