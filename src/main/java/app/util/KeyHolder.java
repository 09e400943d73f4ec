/*
 * Value wrapper around one AvatarUrlUpdate taken from a MessageContent target; equality and hash
 * depend only on that key.
 */
package app.util;

import app.common.ObjectUtils;
import app.compat2.MessageContent;
import java.util.Arrays;

public final class KeyHolder {
   public final AvatarUrlUpdate key;

   public KeyHolder(MessageContent content) {
      // A non-null target of any other type throws ClassCastException.
      this.key = (AvatarUrlUpdate)content.target;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof KeyHolder) {
            KeyHolder that = (KeyHolder)other;
            if (ObjectUtils.equal(this.key, that.key)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Hashing a one-element array gives 31 plus the key's hash, or 31 for a null key.
      return Arrays.hashCode(new Object[]{this.key});
   }
}
