package app.ui.compose

import app.ui.TextLabel

/** Contents that TabLambdas wraps (the mini app report dialog's singletons, ReportContent). */
object TabContents {
    /** The report field's placeholder (TabLambdas.lambdaA). */
    @JvmField val tabContentA = TextLabel("Что не так с приложением?")
}
