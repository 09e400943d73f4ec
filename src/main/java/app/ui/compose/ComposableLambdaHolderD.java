package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Two cached lambdas built from the same holder, each under its own group key: the payment-account
 * dialog's field labels (PaymentAccountDialogContent2).
 */
public abstract class ComposableLambdaHolderD {
   public static final ComposableLambda shopIdLabel = ComposableLambdaKt.composableLambdaInstance(612901524, false, ContentB.content);
   public static final ComposableLambda secretKeyLabel = ComposableLambdaKt.composableLambdaInstance(-915725379, false, ContentB.contentAlt);
}
