package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Two cached lambdas built from the same holder, each under its own group key.
 */
public abstract class ComposableLambdaHolderD {
   public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(612901524, false, ContentB.content);
   public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-915725379, false, ContentB.contentAlt);
}
