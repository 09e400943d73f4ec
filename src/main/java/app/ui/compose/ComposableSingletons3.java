/*
 * Creates four composable lambdas once, at class initialisation. Each wraps a singleton body under
 * a fixed key with tracking off, so callers share the same instances instead of allocating new
 * ones per composition. Only thirdLambda has a getter; the others are read as public fields.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons3 {
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(2115942205, false, ChevronIconContent.INSTANCE);
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-392364465, false, HistoryLoadingItem.INSTANCE);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1734407354, false, SecondStoryLambdaHolder.INSTANCE);
    public static final ComposableLambda closeIconLambda = ComposableLambdaKt.composableLambdaInstance(-24195882, false, CloseIconLambda3.INSTANCE);

    public static ComposableLambda getThirdLambda() {
        return thirdLambda;
    }
}
