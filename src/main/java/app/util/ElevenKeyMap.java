/*
 * Shared BiAction singleton whose apply always throws. Its static initializer builds a map through
 * eleven nested TypeMaps.single calls keyed by AuthConstants.class.
 */
package app.util;

import app.function.BiAction;
import java.util.Collections;
import java.util.HashMap;
import app.camera.usecase.DrawUtils;

public final class ElevenKeyMap implements BiAction {
   public static final ElevenKeyMap INSTANCE = new ElevenKeyMap();

   static {
      // The innermost map holds GroupsLoadedBlock(1), and each enclosing TypeMaps.nest call
      // receives the next level number, from 2 up to 11.
      HashMap map = TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class,
            TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)),
            10)), 11));
      Collections.unmodifiableMap(new HashMap(map));
   }

   @Override
   public final void apply(Object first, Object second) {
      // The second argument is ignored; the exception built from the first is thrown, so callers
      // never see a normal return.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
