/*
 * Creates seven composable lambdas once, when the class is initialised, each wrapping a different
 * content instance under its own fixed key. Callers share these instances, so nothing is rebuilt
 * on each composition. The false argument creates each one untracked.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolderC {
   /**
    * Each key must stay different from the others in this holder so their groups are not confused.
    */
   public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-763153675, false, ChatLambdaSingletons.INSTANCE);
   public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-536904970, false, SearchIconLambda2.instance);
   public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(1124612372, false, ClearSearchIconLambda.instance);
   public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(217484018, false, ChatListGapItem.INSTANCE);
   public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(-1174938307, false, EmptyChatsMessage.INSTANCE);
   public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(-1322697100, false, EmptyChatPlaceholderKt.getEmptyChatPlaceholder());
   public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(-1305943269, false, SpacerItemContent2.INSTANCE);
}
