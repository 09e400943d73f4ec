/*
 * Shared BiAction singleton; at class load it gives one TypeMaps.single map keyed by
 * AuthConstants.class to TypeMaps.readOnlyCopy.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class SingleKeyRuleE implements BiAction {
   public static final SingleKeyRuleE INSTANCE = new SingleKeyRuleE();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Never returns normally and ignores the second argument.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
