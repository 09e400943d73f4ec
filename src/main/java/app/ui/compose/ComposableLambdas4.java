/*
 * Holds six process-wide ComposableLambda instances, each wrapping the named body object, created
 * once when the class is first initialised and then shared by every caller.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas4 {
    /**
     * Each entry passes its own literal key, false for the tracked flag, and its body object to
     * composableLambdaInstance.
     */
    public static final ComposableLambda closeIconLambda =
            ComposableLambdaKt.composableLambdaInstance(884427734, false, MediaDialogCloseIcon.instance);
    /**
     * Unlike the other entries, this body comes from a getter rather than from an INSTANCE field.
     */
    public static final ComposableLambda photoButtonLambda =
            ComposableLambdaKt.composableLambdaInstance(30227463, false, PhotoButtonContent2Kt.getPhotoButtonContent2());
    public static final ComposableLambda videoButtonLambda =
            ComposableLambdaKt.composableLambdaInstance(1070366064, false, VideoButtonContent2.INSTANCE);
    public static final ComposableLambda keyboardArrowDownLambda =
            ComposableLambdaKt.composableLambdaInstance(-1318556063, false, KeyboardArrowDownIconLambda.INSTANCE);
    public static final ComposableLambda replay10Lambda =
            ComposableLambdaKt.composableLambdaInstance(-1706744206, false, Replay10IconLambda.INSTANCE);
    public static final ComposableLambda forward10Lambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -1946309207, false, Forward10IconComposable.INSTANCE);
}
