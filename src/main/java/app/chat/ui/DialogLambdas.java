/*
 * Builds five ComposableLambda singletons once, in the static initializer, each wrapping a fixed
 * lambda object under its own integer key. ButtonContentLambda kind 0 passes thirdLambda as a
 * TextButton's content.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas {
    public static final ComposableLambda fifthLambda;
    public static final ComposableLambda firstLambda;
    public static final ComposableLambda fourthLambda;
    public static final ComposableLambda secondLambda;
    public static final ComposableLambda thirdLambda;

    static {
        ComposableLambda composableLambdaInstance;
        ComposableLambda composableLambdaInstance2;
        ComposableLambda composableLambdaInstance3;
        ComposableLambda composableLambdaInstance4;
        ComposableLambda composableLambdaInstance5;
        // Each wrapper is created with tracked set to false. Its integer key must stay fixed and
        // distinct, because Compose uses it to identify the lambda's group between recompositions.
        composableLambdaInstance = ComposableLambdaKt.composableLambdaInstance(224690136, false, AnalyticsKey.INSTANCE);
        firstLambda = composableLambdaInstance;
        composableLambdaInstance2 = ComposableLambdaKt.composableLambdaInstance(-968452074, false, AuditEntry.INSTANCE);
        secondLambda = composableLambdaInstance2;
        composableLambdaInstance3 = ComposableLambdaKt.composableLambdaInstance(1451614303, false, AlarmSoundFactory.INSTANCE);
        thirdLambda = composableLambdaInstance3;
        composableLambdaInstance4 = ComposableLambdaKt.composableLambdaInstance(-276625030, false, AuditLog.INSTANCE);
        fourthLambda = composableLambdaInstance4;
        composableLambdaInstance5 = ComposableLambdaKt.composableLambdaInstance(802917017, false, PresenceOnboardingTextLambda.INSTANCE);
        fifthLambda = composableLambdaInstance5;
    }
}
