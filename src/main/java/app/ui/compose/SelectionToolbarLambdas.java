/*
 * Holds five composable lambdas for the selection toolbar. Each is built once, at class
 * initialisation, from a shared body and its own fixed key, so every caller receives the same
 * instances.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Declares only static fields; the class is abstract and is never instantiated here.
 */
public abstract class SelectionToolbarLambdas {
    public static final ComposableLambda toolbarContent = ComposableLambdaKt.composableLambdaInstance(-1860142910, false, SelectionToolbarContent.content);
    public static final ComposableLambda toolbarActions = ComposableLambdaKt.composableLambdaInstance(460647497, false, SelectionToolbarActions.content);
    public static final ComposableLambda selectAllIcon = ComposableLambdaKt.composableLambdaInstance(-109286271, false, SelectAllIcon.INSTANCE);
    public static final ComposableLambda toolbarIcon = ComposableLambdaKt.composableLambdaInstance(-2126814856, false, SelectionToolbarIcon.instance);
    public static final ComposableLambda copyQuoteIcon = ComposableLambdaKt.composableLambdaInstance(-2068832583, false, CopyQuoteIconLambda.INSTANCE);
}
