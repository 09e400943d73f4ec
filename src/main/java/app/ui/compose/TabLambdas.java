/*
 * Holds three tab contents as static ComposableLambda instances, built once at class load with
 * fixed group keys and tracked set to false, so every tab row shares the same objects.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TabLambdas {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-133595094, false, TabContents.tabContentA);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(1278612226, false, SharedContents.tabContentB);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(1982684463, false, TabSlotContent.INSTANCE);
}
