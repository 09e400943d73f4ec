/*
 * BiAction singleton that passes one TypeMaps.single map keyed by AuthConstants.class to
 * TypeMaps.readOnlyCopy at class load.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class SingleKeyRuleB implements BiAction {
   public static final SingleKeyRuleB INSTANCE = new SingleKeyRuleB();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Never returns normally; the second argument is ignored.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
