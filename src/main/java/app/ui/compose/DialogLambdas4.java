/*
 * Keeps two shared composable lambda instances, each wrapping a content function from
 * DialogLambdaSource under a fixed integer key and created once when the class is initialised.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas4 {

    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-673641994, false, DialogLambdaSource.firstDialogContent);

    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(935981487, false, DialogLambdaSource.secondDialogContent);
}
