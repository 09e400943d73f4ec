package ui.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * The shared composable lambdas of the peer risk dialog (PeerRiskUi.kt): the confirm button's
 * label, which DialogContentLambda hands to the dialog's TextButton.
 */
public final class ComposableSingletons$PeerRiskUiKt {
    public static final ComposableLambda buttonContent =
            ComposableLambdaKt.composableLambdaInstance(-2079442512, false, PeerRiskButtonLabel.INSTANCE);

    private ComposableSingletons$PeerRiskUiKt() {
    }
}
