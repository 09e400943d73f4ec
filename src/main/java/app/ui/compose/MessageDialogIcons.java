package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;

/** MessageFragmentDialog's icon singletons (its lambda-3 to lambda-5), the icons of MessageDialogContent's buttons: SelectionToolbarLambdas holds them. */
public abstract class MessageDialogIcons {
    public static final ComposableLambda composableLambda3 = SelectionToolbarLambdas.selectAllIcon;
    public static final ComposableLambda composableLambda4 = SelectionToolbarLambdas.toolbarIcon;
    public static final ComposableLambda composableLambda5 = SelectionToolbarLambdas.copyQuoteIcon;
}
