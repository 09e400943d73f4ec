/*
 * Holds three shared composable lambda instances for profile content. Each is created once during
 * class initialisation with its own fixed key around a content function from DialogLambdaSource.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ProfileLambdas {

    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(628730602, false, DialogLambdaSource.firstProfileContent);

    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(1827843210, false, DialogLambdaSource.secondProfileContent);

    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-76192245, false, DialogLambdaSource.thirdProfileContent);
}
