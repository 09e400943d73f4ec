/*
 * Shared BiAction singleton; at class load one TypeMaps.single map keyed by AuthConstants.class
 * goes to TypeMaps.readOnlyCopy.
 */
package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class SingleKeyMatcher implements BiAction {
   public static final SingleKeyMatcher INSTANCE = new SingleKeyMatcher();

   static {
      TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Always throws, using only the first argument.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
