/*
 * Plain holder of five values unpacked in order from a FieldHolder; casts throw on a mismatched
 * slot, and without equals or hashCode instances compare by identity.
 */
package app.util;

import app.dispatch.FieldHolder;

public final class MediaTrackBundle {
   public final ChatLambdaSource videoConfig;
   public final KeyHolder keyHolder;
   public final AvatarUrlUpdate primaryConfig;
   public final AvatarUrlUpdate secondaryConfig;
   public final ComposeScreenA extraConfig;

   public MediaTrackBundle(FieldHolder holder) {
      this.videoConfig = (ChatLambdaSource)holder.first;
      this.keyHolder = (KeyHolder)holder.second;
      this.primaryConfig = (AvatarUrlUpdate)holder.third;
      this.secondaryConfig = (AvatarUrlUpdate)holder.fourth;
      this.extraConfig = (ComposeScreenA)holder.fifth;
   }
}
