/*
 * Creates three untracked ComposableLambda wrappers once at class load: a refresh-icon body for a
 * header button, and two shared bodies from CommonContentLambdas for an address label and its
 * placeholder.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MiscLambdas {
	public static final ComposableLambda headerButtonIcon = ComposableLambdaKt.composableLambdaInstance(1076130140, false, RefreshIconContent.INSTANCE);
	public static final ComposableLambda addressLabel = ComposableLambdaKt.composableLambdaInstance(-1746035677, false, CommonContentLambdas.menuContent);
	public static final ComposableLambda addressPlaceholder = ComposableLambdaKt.composableLambdaInstance(-479964892, false, CommonContentLambdas.overlayContent);
}
