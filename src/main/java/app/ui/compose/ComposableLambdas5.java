package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** MessageFragmentDialog's icon singletons (its lambda-3 to lambda-5), the icons of MessageDialogContent's buttons. */
public abstract class ComposableLambdas5 {
    public static final ComposableLambda composableLambda3 =
            ComposableLambdaKt.composableLambdaInstance(-109286271, false, SelectAllIcon.INSTANCE);
    /** Its key is a guess (no trace of lambda-4 is left). */
    public static final ComposableLambda composableLambda4 =
            ComposableLambdaKt.composableLambdaInstance(-1580240386, false, CopyFragmentIcon.INSTANCE);
    public static final ComposableLambda composableLambda5 =
            ComposableLambdaKt.composableLambdaInstance(-2068832583, false, CopyQuoteIconLambda.INSTANCE);
}
