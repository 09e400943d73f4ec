/*
 * Wraps four shared composable bodies in ComposableLambda instances once, at class initialisation,
 * so dialogs reuse the same objects. Each integer is the group key Compose uses to identify that
 * lambda, and false creates it untracked.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogLambdas3 {
	public static final ComposableLambda titleContent = ComposableLambdaKt.composableLambdaInstance(-1227399633, false, ChannelScreenLambdas.titleContent);
	public static final ComposableLambda bodyContent = ComposableLambdaKt.composableLambdaInstance(1446051397, false, SharedContentLambdas.bodyContent);
	public static final ComposableLambda footerContent = ComposableLambdaKt.composableLambdaInstance(679549372, false, SharedContentLambdas.footerContent);
	public static final ComposableLambda actionContent = ComposableLambdaKt.composableLambdaInstance(-321506499, false, SharedContentLambdas.actionContent);
}
