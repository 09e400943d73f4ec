package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ui.chat.composableCast

/** Button contents of the privacy center's app list (PrivacyCenterContent): the singletons in SettingsLambdaSource (the row-scoped labels are their contents: a ComposableLambda is no Function3). */
object PrivacyComposables {
    /** The refresh button's icon. */
    @JvmField
    val firstLambda: @Composable () -> Unit = composableCast(SettingsLambdaSource.firstLambda)

    /** Label of the button that opens the system privacy settings (the access log). */
    @JvmField
    val secondLambda: @Composable RowScope.() -> Unit = ChannelScreenLambdas.secondSourceContent

    /** Label of the button that opens the accessibility settings. */
    @JvmField
    val thirdLambda: @Composable RowScope.() -> Unit = ChannelScreenLambdas.thirdSourceContent

    /** Label of the back button. */
    @JvmField
    val fifthLambda: @Composable RowScope.() -> Unit = ChannelScreenLambdas.fifthSourceContent
}
