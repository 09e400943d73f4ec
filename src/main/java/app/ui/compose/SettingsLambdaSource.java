/*
 * Holds five shared composable lambda instances, each created once at class initialisation with a
 * fixed key and tracking off. The first wraps the refresh icon content from RefreshIconLambda2,
 * and the other four wrap content functions from ChannelScreenLambdas.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsLambdaSource {

    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1283415925, false, RefreshIconLambda2.refreshIconLambda);

    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1608920551, false, ChannelScreenLambdas.secondSourceContent);

    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(1985964290, false, ChannelScreenLambdas.thirdSourceContent);

    public static final ComposableLambda fourthLambda = ComposableLambdaKt.composableLambdaInstance(-1030844932, false, ChannelScreenLambdas.fourthSourceContent);

    public static final ComposableLambda fifthLambda = ComposableLambdaKt.composableLambdaInstance(373909583, false, ChannelScreenLambdas.fifthSourceContent);
}
