package ui.chat;

import androidx.compose.ui.graphics.Color;

import app.ui.compose.ComposeJvmCalls;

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
      if (!ComposeJvmCalls.colorEquals(backgroundTop, colors.backgroundTop)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(backgroundBottom, colors.backgroundBottom)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(ownBubbleStart, colors.ownBubbleStart)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(ownBubbleEnd, colors.ownBubbleEnd)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(peerBubble, colors.peerBubble)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(composer, colors.composer)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(accent, colors.accent)) {
         return false;
      }
      if (!ComposeJvmCalls.colorEquals(secondaryAccent, colors.secondaryAccent)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Folds seven colors into a 31-multiplier hash in declaration order; secondaryAccent is
      // added last, so a new field must join both equals and this chain.
      int result = androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(androidx.compose.foundation.b_2.c(ComposeJvmCalls.colorHashCode(backgroundTop)
            * 31, 31, backgroundBottom), 31, ownBubbleStart), 31, ownBubbleEnd), 31, peerBubble), 31, composer), 31, accent);
      return ComposeJvmCalls.colorHashCode(secondaryAccent) + result;
   }

   @Override
   public final String toString() {
      String top = ComposeJvmCalls.colorToString(backgroundTop);
      String bottom = ComposeJvmCalls.colorToString(backgroundBottom);
      String ownStart = ComposeJvmCalls.colorToString(ownBubbleStart);
      String ownEnd = ComposeJvmCalls.colorToString(ownBubbleEnd);
      String peer = ComposeJvmCalls.colorToString(peerBubble);
      String composerColor = ComposeJvmCalls.colorToString(composer);
      String accentColor = ComposeJvmCalls.colorToString(accent);
      String secondary = ComposeJvmCalls.colorToString(secondaryAccent);
      // The printed type name is ChatVisuals, not the class name, so log text will not match a
      // search for ChatColors.
      StringBuilder builder = StringBuilders.builderOf("ChatVisuals(backgroundTop=", top, ", backgroundBottom=", bottom, ", ownBubbleStart=");
      StringBuilders.appendAll(builder, ownStart, ", ownBubbleEnd=", ownEnd, ", peerBubble=");
      StringBuilders.appendAll(builder, peer, ", composer=", composerColor, ", accent=");
      return builder.append(accentColor).append(", secondaryAccent=").append(secondary).append(")").toString();
   }
}
