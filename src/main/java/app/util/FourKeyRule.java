/*
 * BiAction singleton whose apply never returns normally. At class load, four nested
 * TypeMaps.single maps keyed by AuthConstants.class, levels 2 to 4, go to TypeMaps.readOnlyCopy.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class FourKeyRule implements BiAction {
   public static final FourKeyRule INSTANCE = new FourKeyRule();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Throws from the first argument; the second is ignored.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
