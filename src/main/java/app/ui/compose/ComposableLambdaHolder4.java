/*
 * Holds fifteen process-wide composable lambda instances, each built once at class initialization
 * by wrapping a content function with a fixed integer key. Callers reuse these fields instead of
 * allocating new lambdas, so the same object is passed on every composition. Most of the wrapped
 * contents come from ContentA, and the rest come from RefreshIcon, CloseIconLambda6,
 * SpacerItemContent and ContentB.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder4 {

    /**
     * Each instance pairs a fixed key with its content. Passing false creates an untracked
     * instance, because the wrapped content is a static field that is never reassigned here.
     */
    public static final ComposableLambda composableLambda1 = ComposableLambdaKt.composableLambdaInstance(-358872446, false, RefreshIcon.instance);
    public static final ComposableLambda composableLambda2 = ComposableLambdaKt.composableLambdaInstance(-527041109, false, CloseIconLambda6.INSTANCE);
    /**
     * This is the first of eleven instances that take their content from ContentA. Their keys
     * differ, so each one is a separate composable even though they share a source class.
     */
    public static final ComposableLambda composableLambda3 = ComposableLambdaKt.composableLambdaInstance(1362070192, false, ContentA.composableLambda3Content);
    public static final ComposableLambda composableLambda4 = ComposableLambdaKt.composableLambdaInstance(1783579307, false, SpacerItemContent.INSTANCE);
    public static final ComposableLambda composableLambda5 = ComposableLambdaKt.composableLambdaInstance(-1304523872, false, ContentA.composableLambda5Content);
    public static final ComposableLambda composableLambda6 = ComposableLambdaKt.composableLambdaInstance(-1312522846, false, ContentA.composableLambda6Content);
    public static final ComposableLambda composableLambda7 = ComposableLambdaKt.composableLambdaInstance(1033277964, false, ContentA.composableLambda7Content);
    public static final ComposableLambda composableLambda8 = ComposableLambdaKt.composableLambdaInstance(-1382553803, false, ContentA.composableLambda8Content);
    public static final ComposableLambda composableLambda9 = ComposableLambdaKt.composableLambdaInstance(1458088212, false, ContentA.composableLambda9Content);
    public static final ComposableLambda composableLambda10 = ComposableLambdaKt.composableLambdaInstance(3762931, false, ContentA.composableLambda10Content);
    public static final ComposableLambda composableLambda11 = ComposableLambdaKt.composableLambdaInstance(-1450562350, false, ContentA.composableLambda11Content);
    public static final ComposableLambda composableLambda12 = ComposableLambdaKt.composableLambdaInstance(1390079665, false, ContentA.composableLambda12Content);
    /**
     * This is the only instance whose content comes from ContentB.
     */
    public static final ComposableLambda composableLambda13 = ComposableLambdaKt.composableLambdaInstance(-1115817441, false, ContentB.composableLambda13Content);
    public static final ComposableLambda composableLambda14 = ComposableLambdaKt.composableLambdaInstance(743987046, false, ContentA.composableLambda14Content);
    public static final ComposableLambda composableLambda15 = ComposableLambdaKt.composableLambdaInstance(1811435421, false, ContentA.composableLambda15Content);
}
