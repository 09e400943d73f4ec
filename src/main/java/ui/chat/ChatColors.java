/*
 * Holds the eight themed colors of a chat screen as packed longs and hands them out in two shapes:
 * raw longs through the _0d7_KjU getters and Compose Colors through the named getters. Alias
 * getters such as getBg and getChrome return the same stored values under other names. The text
 * and gold getters read the app-wide palette instead of any field. Two instances are equal when
 * all eight stored colors match, and hashCode and toString cover the same eight.
 */
package ui.chat;

import androidx.compose.ui.graphics.Color;

import app.theme.AppColors;
import app.theme.ThemeAccents;
import app.ui.compose.ComposeJvmCalls;

public final class ChatColors {
   // Colors are packed Compose color values
   private final long backgroundTop;
   private final long backgroundBottom;
   private final long ownBubbleStart;
   private final long ownBubbleEnd;
   private final long peerBubble;
   private final long composer;
   private final long accent;
   private final long secondaryAccent;

   /**
    * Arguments go straight into the fields in this order. The Color constructor delegates here in
    * the same order, so swapping two parameters here also swaps them for Kotlin callers.
    */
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

   /** Built from Kotlin with Compose Colors (ChatAppearance's themes), in the same order. */
   public ChatColors(Color backgroundTop, Color backgroundBottom, Color ownBubbleStart, Color ownBubbleEnd,
         Color peerBubble, Color composer, Color accent, Color secondaryAccent) {
      // Each Color is packed with ChatColorValues.packedColor before delegating. As a result,
      // instances built either way hold comparable longs.
      this(ChatColorValues.packedColor(backgroundTop), ChatColorValues.packedColor(backgroundBottom),
            ChatColorValues.packedColor(ownBubbleStart), ChatColorValues.packedColor(ownBubbleEnd),
            ChatColorValues.packedColor(peerBubble), ChatColorValues.packedColor(composer),
            ChatColorValues.packedColor(accent), ChatColorValues.packedColor(secondaryAccent));
   }

   /** Packed colors for Java callers (Kotlin's Color getters appear to Java under these names). */
   public final long getAccent_0d7_KjU() {
      return accent;
   }

   public final long getSecondaryAccent_0d7_KjU() {
      return secondaryAccent;
   }

   public final long getComposer_0d7_KjU() {
      return composer;
   }

   /** The colors as Compose Colors, for the Kotlin views that read palette.accent and the rest. */
   public final Color getBackgroundTop() {
      // Each call boxes the stored long again through colorBox; no Color object is kept in a
      // field.
      return (Color) ComposeJvmCalls.colorBox(backgroundTop);
   }

   public final Color getBackgroundBottom() {
      return (Color) ComposeJvmCalls.colorBox(backgroundBottom);
   }

   public final Color getOwnBubbleStart() {
      return (Color) ComposeJvmCalls.colorBox(ownBubbleStart);
   }

   public final Color getOwnBubbleEnd() {
      return (Color) ComposeJvmCalls.colorBox(ownBubbleEnd);
   }

   public final Color getPeerBubble() {
      return (Color) ComposeJvmCalls.colorBox(peerBubble);
   }

   public final Color getComposer() {
      return (Color) ComposeJvmCalls.colorBox(composer);
   }

   public final Color getAccent() {
      return (Color) ComposeJvmCalls.colorBox(accent);
   }

   public final Color getSecondaryAccent() {
      return (Color) ComposeJvmCalls.colorBox(secondaryAccent);
   }

   /** Names the neon chat views use: the chat background, the bar/composer chrome, the second accent. */
   public final Color getBg() {
      // Only backgroundTop is returned. backgroundBottom is reachable only through
      // getBackgroundBottom.
      return getBackgroundTop();
   }

   public final Color getChrome() {
      return getComposer();
   }

   public final Color getAccentAlt() {
      return getSecondaryAccent();
   }

   public final Color getOtherBubble() {
      return getPeerBubble();
   }

   /** Text and badge colors are not themed per chat: they come from the app palette. */
   public final Color getTextMute() {
      // These three values are not stored, so they play no part in equals, hashCode or toString.
      return (Color) ComposeJvmCalls.colorBox(AppColors.INSTANCE.textMuted());
   }

   public final Color getTextSec() {
      return (Color) ComposeJvmCalls.colorBox(AppColors.INSTANCE.textSecondaryAlias());
   }

   public final Color getAccentGold() {
      return (Color) ComposeJvmCalls.colorBox(ThemeAccents.INSTANCE.accentGold());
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
      // Fields are checked in constructor order with colorEquals on the packed longs, and the
      // first mismatch returns false.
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
      // Let h1 to h8 be the hashes of the fields in constructor order. The result is h1*31^7 +
      // h2*31^6 + ... + h7*31 + h8, in int arithmetic that wraps on overflow. The first and last
      // hash come from colorHashCode and the middle six from Long.hashCode.
      int result = ((((((ComposeJvmCalls.colorHashCode(backgroundTop)
            * 31 + Long.hashCode(backgroundBottom)) * 31 + Long.hashCode(ownBubbleStart)) * 31 + Long.hashCode(ownBubbleEnd)) * 31 + Long.hashCode(peerBubble)) * 31 + Long.hashCode(composer)) * 31 + Long.hashCode(accent)) * 31;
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
      // The text opens with ChatVisuals( and lists the eight colors in constructor order, each
      // formatted by colorToString.
      StringBuilder builder = StringBuilders.builderOf("ChatVisuals(backgroundTop=", top, ", backgroundBottom=", bottom, ", ownBubbleStart=");
      StringBuilders.appendAll(builder, ownStart, ", ownBubbleEnd=", ownEnd, ", peerBubble=");
      StringBuilders.appendAll(builder, peer, ", composer=", composerColor, ", accent=");
      return builder.append(accentColor).append(", secondaryAccent=").append(secondary).append(")").toString();
   }
}
