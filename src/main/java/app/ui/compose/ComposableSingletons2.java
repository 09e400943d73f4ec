/*
 * Holds six shared composable lambdas. Each is created once when the class initializes and is then
 * reused by every caller instead of being rebuilt on each composition. Each wraps a lambda object
 * from another class under its own fixed integer key, with tracking turned off. The class is
 * abstract and only serves as a holder for these fields.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons2 {
    public static final ComposableLambda emptyStateLambda = ComposableLambdaKt.composableLambdaInstance(-1492981734, false, ChannelScreenLambdas.EMPTY_STATE);
    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-825599844, false, ChannelScreenLambdas.HEADER);
    public static final ComposableLambda videoIconLambda = ComposableLambdaKt.composableLambdaInstance(1327225955, false, ChannelScreenLambdas.VIDEO_ICON);
    public static final ComposableLambda bodyLambda = ComposableLambdaKt.composableLambdaInstance(1798582305, false, ChannelScreenLambdas.BODY);
    public static final ComposableLambda sheetLambda = ComposableLambdaKt.composableLambdaInstance(-1192436963, false, SheetLambda.INSTANCE);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(-956758788, false, FooterLambdas.FOOTER);

}
