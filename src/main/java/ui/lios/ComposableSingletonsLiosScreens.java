/*
 * Builds five shared composable lambdas, each wrapping a stateless singleton body under a fixed
 * integer key. All five are created once when the class loads and are shared by every use. The
 * false argument creates each lambda untracked. For the bodies LiosScreensLambda1, 3, 4 and 5, the
 * key given here is the same one the body passes to traceEventStart.
 */
package ui.lios;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonsLiosScreens {

    /**
     * Its body draws a shopping-bag tile sized 50 on a blue-to-violet gradient; there is no
     * getter, so it is read through the field.
     */
    public static final ComposableLambda shoppingBagLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -1646171909,
                    false,
                    LiosScreensLambda1.INSTANCE
            );
    /**
     * Wraps CardTileLambda.INSTANCE under key -1063175379; it is only reachable through the field, since
     * it has no getter.
     */
    public static final ComposableLambda cardLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -1063175379,
                    false,
                    CardTileLambda.INSTANCE
            );
    public static final ComposableLambda lockLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -45537348,
                    false,
                    LiosScreensLambda3.INSTANCE
            );
    public static final ComposableLambda receiptLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    711608243,
                    false,
                    LiosScreensLambda4.INSTANCE
            );
    public static final ComposableLambda monitorHeartLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    975305268,
                    false,
                    LiosScreensLambda5.INSTANCE
            );

    /**
     * Returns the same static instance as the public field, so the getter and the field are
     * interchangeable.
     */
    public static ComposableLambda getLockLambda() {
        return lockLambda;
    }

    public static ComposableLambda getReceiptLambda() {
        return receiptLambda;
    }

    public static ComposableLambda getMonitorHeartLambda() {
        return monitorHeartLambda;
    }
}
