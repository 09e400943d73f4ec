/*
 * Holds five composable lambda wrappers. Each is built once at class load around a singleton
 * content lambda with a fixed key.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class EmptyComposables {
    /**
     * The int is the key that identifies each wrapper in the composition, and the false argument
     * creates it with tracking turned off.
     */
    public static final ComposableLambda previewLambda = ComposableLambdaKt.composableLambdaInstance(-2030203208, false, MediaPickerPreviewIcon.instance);
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(1408927910, false, CloseIconSingleton.instance);
    public static final ComposableLambda sheetLambda = ComposableLambdaKt.composableLambdaInstance(1800011953, false, CloseIconLambda5.INSTANCE);
    public static final ComposableLambda toolbarLambda = ComposableLambdaKt.composableLambdaInstance(555565004, false, DownloadIcon.instance);
    public static final ComposableLambda tooltipLambda = ComposableLambdaKt.composableLambdaInstance(-431181980, false, ContentA.instance);
}
