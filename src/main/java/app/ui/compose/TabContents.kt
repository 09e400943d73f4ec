package app.ui.compose

import app.ui.TextLabel

/** Contents that TabLambdas wraps (the mini app report dialog's singletons, ReportContent). */
object TabContents {
    /** The report field's placeholder (TabLambdas.lambdaA), the text the written ReportContent showed there. */
    @JvmField val tabContentA = TextLabel("Что не так с приложением?")
}
