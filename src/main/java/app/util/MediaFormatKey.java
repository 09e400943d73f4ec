/*
 * Value key built from the five slots of a FieldHolder. Equality and hashing cover formatInfo,
 * flag, keyHolder and the two AvatarUrlUpdate configs.
 */
package app.util;

import app.common.ObjectUtils;
import app.dispatch.FieldHolder;
import java.util.Arrays;

public final class MediaFormatKey {
   public final FormatInfo formatInfo;
   public final Boolean flag;
   public final KeyHolder keyHolder;
   public final AvatarUrlUpdate primaryConfig;
   public final AvatarUrlUpdate secondaryConfig;

   public MediaFormatKey(FieldHolder holder) {
      // Slots are cast in order, first to fifth, so a slot holding another type throws
      // ClassCastException.
      this.formatInfo = (FormatInfo)holder.first;
      this.flag = (Boolean)holder.second;
      this.keyHolder = (KeyHolder)holder.third;
      this.primaryConfig = (AvatarUrlUpdate)holder.fourth;
      this.secondaryConfig = (AvatarUrlUpdate)holder.fifth;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other != this) {
         if (other instanceof MediaFormatKey) {
            MediaFormatKey that = (MediaFormatKey)other;
            // hashCode must use only fields compared here, or equal keys could hash differently.
            if (ObjectUtils.equal(this.formatInfo, that.formatInfo) && ObjectUtils.equal(null, null) && ObjectUtils.equal(this.flag, that.flag) && ObjectUtils.equal(null, null) && ObjectUtils.equal(this.keyHolder, that.keyHolder) && ObjectUtils.equal(this.primaryConfig, that.primaryConfig) && ObjectUtils.equal(this.secondaryConfig, that.secondaryConfig)) {
               return result;
            }
         }

         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      FormatInfo format = this.formatInfo;
      KeyHolder key = this.keyHolder;
      // Seven slots with null in the second and fourth; Arrays.hashCode counts each null as 0, and
      // slot order fixes the resulting value.
      return Arrays.hashCode(new Object[]{format, null, this.flag, null, key, this.primaryConfig, this.secondaryConfig});
   }
}
