/*
 * Holds seven composable contents for dialogs as static ComposableLambda instances, each created
 * once at class load with its own fixed group key and tracked set to false. Callers share these
 * instances instead of building new lambdas on each composition. Some contents come from
 * SharedContents and ChatLambdaSingletons, the same holders that back the tab and chat lambdas.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-1273571790, false, CreateStickerButtonContent.INSTANCE);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(1274835697, false, CheckIconLambda.INSTANCE);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(-1903663083, false, SharedContents.dialogContentC);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(-30231913, false, SharedContents.dialogContentD);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(-2118289060, false, ChatLambdaSingletons.dialogContentE);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(1835202390, false, CloseIconContent3.INSTANCE);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(-2067381303, false, ChatLambdaSingletons.dialogContentG);
}
