package app.util;

import app.function.BiAction;
import app.camera.usecase.DrawUtils;

public final class TwoKeyMatcher implements BiAction {
   public static final TwoKeyMatcher INSTANCE = new TwoKeyMatcher();

   static {
      // Runs once at class initialisation, after INSTANCE is created, with nested counts 2 and 3.
      kotlin.sequences.a_2.p(kotlin.sequences.a_2.h(AuthConstants.class,
            kotlin.sequences.a_2.m(kotlin.sequences.a_2.h(AuthConstants.class,
            kotlin.sequences.a_2.m(kotlin.sequences.a_2.h(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)));
   }

   @Override
   public final void apply(Object first, Object second) {
      // Always throws, and second is never read.
      throw DrawUtils.ComposeUtils.newClassCastException(first);
   }
}
