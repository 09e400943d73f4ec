package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/*
 * Contents of the ComposableSingletons holders (SettingsLambdas, ChannelLambdas,
 * SharedComposableSingletons, ComposableLambdas3) that are declared nowhere else. Guess: no caller, trace
 * or text shows what any of them holds, so each is the plainest content, empty.
 */

/** SettingsLambdas.firstLambda. */
object ChatLambdaSource : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {}
}

/** ComposableLambdas3.lambdaNeg976961780. */
object ComposableBodyNeg976961780 : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {}
}

/** ComposableLambdas3.lambdaNeg227946186. */
object ComposableBodyNeg227946186 : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {}
}

/** ComposableLambdas3.lambda1784219948. */
object ComposableBody1784219948 : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {}
}

/** ComposableLambdas3.lambda1369080561. */
object ComposableBody1369080561 : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {}
}

/** ComposableLambdas3.lambdaNeg1211675729. */
object StaticComposableBodies {
    @JvmField val bodyNeg1211675729: @Composable () -> Unit = {}
}

/** ComposableLambdas3.lambdaNeg193122249. */
object SharedComposableBodies {
    @JvmField val bodyNeg193122249: @Composable () -> Unit = {}
}

/** SharedComposableSingletons.lambda11. */
object ComposableLambdaBodies {
    @JvmField val lambda11Body: @Composable () -> Unit = {}
}

/** ChannelLambdas.channelDialog. */
object AppThemePicker {
    @JvmField val channelCursorBright: @Composable () -> Unit = {}
}

/** ChannelLambdas.channelEmpty. */
object ObsoleteFormsMilestone {
    @JvmField val channelSearchBar: @Composable () -> Unit = {}
}
