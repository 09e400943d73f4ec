/*
 * Creates three untracked composable lambdas at class load. Each wraps one static value of
 * AddOptionButtonContent under its own fixed integer key, so callers share single instances.
 */
package ui.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class WidgetLambdas {
    public static final ComposableLambda titleLambda =ComposableLambdaKt.composableLambdaInstance(1798666606, false, AddOptionButtonContent.title);

    public static final ComposableLambda subtitleLambda =ComposableLambdaKt.composableLambdaInstance(310491662, false, AddOptionButtonContent.subtitle);

    public static final ComposableLambda actionLambda =ComposableLambdaKt.composableLambdaInstance(-842564867, false, AddOptionButtonContent.action);
}
