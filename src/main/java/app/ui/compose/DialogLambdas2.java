/*
 * Holds four composable lambda singletons. Each is created once at class load by wrapping a
 * content object with a fixed group key and tracking turned off, so screens pass the same instance
 * on every composition.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas2 {
    /**
     * The first three wrap content objects held in DialogLabels.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1359175553, false, DialogLabels.firstDialogContent);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-691233345, false, DialogLabels.secondDialogContent);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1611645015, false, DialogLabels.thirdDialogContent);
    /** The device check's rescan button label. */
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(-1955324261, false, DeviceCheckRescanLabel.INSTANCE);
}
