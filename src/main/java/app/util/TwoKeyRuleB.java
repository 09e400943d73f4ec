/*
 * BiAction singleton whose apply always throws. At class load, a three-level TypeMaps.single chain
 * keyed by AuthConstants.class, nested with levels 2 and 3, is handed to TypeMaps.readOnlyCopy.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class TwoKeyRuleB implements BiAction {
   public static final TwoKeyRuleB INSTANCE = new TwoKeyRuleB();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Throws using only the first argument.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
