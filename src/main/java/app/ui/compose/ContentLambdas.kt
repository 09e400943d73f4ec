package app.ui.compose

import app.ui.TextLabel

/** Contents that ComposableLambdaRegistry wraps (the recovery codes' singletons). */
object ContentLambdas {
    /**
     * Lambda-1 of the recovery codes' singletons (ComposableLambdaRegistry.contentLambda), before the
     * dialog's buttons. Guess: the plainest, the name of the codes.
     */
    @JvmField val content = TextLabel("Коды восстановления")
}
