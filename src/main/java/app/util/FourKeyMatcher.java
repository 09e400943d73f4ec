/*
 * Shared BiAction singleton whose apply always throws. Its static initializer passes four
 * TypeMaps.single calls keyed by AuthConstants.class, nested with levels 2 to 4, to
 * TypeMaps.readOnlyCopy.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class FourKeyMatcher implements BiAction {
   public static final FourKeyMatcher INSTANCE = new FourKeyMatcher();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Only the first argument feeds the thrown exception.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
