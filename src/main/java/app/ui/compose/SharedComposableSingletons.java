/*
 * Holds composable lambda instances created once when the class loads and shared by every user.
 * The six ComposableLambda fields wrap bodies from ChannelScreenLambdas and ComposableLambdaBodies
 * under fixed keys. The three Function3 fields only point at lambdas owned by other classes.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function3;

public abstract class SharedComposableSingletons {
    /**
     * composableLambdaInstance takes the group key, a tracked flag (false here) and the body to
     * run.
     */
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-382284604, false, ChannelScreenLambdas.lambda7Body);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-1168282494, false, ChannelScreenLambdas.lambda8Body);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(1177644521, false, ChannelScreenLambdas.lambda9Body);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(1099235930, false, ChannelScreenLambdas.lambda10Body);
    /**
     * The only instance whose body comes from ComposableLambdaBodies rather than
     * ChannelScreenLambdas.
     */
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(-617280141, false, ComposableLambdaBodies.lambda11Body);
    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(1617711820, false, ChannelScreenLambdas.lambda12Body);

    /** The confirm button of BotAppPassportDialog (BotAppPassport.kt:98, ButtonContentLambda kind 1). */
    public static final Function3 emptyStateContent = BotAppPassportLabels.openContent;
    /** Its dismiss button (BotAppPassport.kt:99, ButtonContentLambda kind 2). */
    public static final Function3 loadingContent = ButtonContents.dismissContent;
    /** The closing button of BotAppPermissionsDialog (BotAppPassport.kt:184, ButtonContentLambda kind 3). */
    public static final Function3 headerContent = BotAppPassportLabels.doneContent;
}
