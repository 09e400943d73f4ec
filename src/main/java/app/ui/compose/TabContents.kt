package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Contents that TabLambdas wraps (the mini app report dialog's singletons, ReportContent). */
object TabContents {
    /** The report field's placeholder (TabLambdas.lambdaA), the text ReportContent shows there. */
    @JvmField val tabContentA: @Composable () -> Unit = { Text("Что не так с приложением?") }
}
