/*
 * Holds shared composable lambda singletons. Each is built once, when the class loads, from an
 * existing lambda body and a fixed integer key.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class GarrotecComposableLambdas {
    /**
     * The integer is the key Compose uses to identify this lambda's group, and false marks the
     * instance as not tracked.
     */
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-2078638038, false, ChannelScreenLambdas.sectionLambda);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(1293210885, false, BotKeyFieldLabel.contentLambda);
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-1760021719, false, PersonAddIconLambda.INSTANCE);
    public static final ComposableLambda fourthLambda = ComposableLambdaKt.composableLambdaInstance(1585795424, false, RefreshIconLambda.INSTANCE);
    /**
     * Unlike the other entries, this body comes from a getter call, which runs during static
     * initialization of this class.
     */
    public static final ComposableLambda fifthLambda = ComposableLambdaKt.composableLambdaInstance(1040843231, false, DeleteBotIconLambdaKt.getDeleteBotIconLambda());
}
