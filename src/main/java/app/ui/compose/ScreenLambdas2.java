/*
 * Builds two untracked ComposableLambda wrappers when the class loads: one around the
 * account-deletion icon body and one around a shared error body, each with its own group key.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdas2 {
	public static final ComposableLambda placeholderContent = ComposableLambdaKt.composableLambdaInstance(-1074133890, false, AccountDeletionIconLambda.INSTANCE);
	public static final ComposableLambda errorContent = ComposableLambdaKt.composableLambdaInstance(1099082308, false, SharedContentLambdas.errorContent);
}
