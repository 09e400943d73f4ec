package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.RowLabel

/** Composable contents that DialogLambdas and TabLambdas wrap. */
object SharedContents {
    /** Label of the sticker tray's delete dialog dismiss button (DialogLambdas.lambdaD; app.ui.ComposeLambda kind 16). Guess: its text is not in the first commit. */
    @JvmField
    val dialogContentD = RowLabel("Отмена", false)

    /** The report dialog's cancel button label (TabLambdas.lambdaB), the text ReportContent shows there. */
    @JvmField
    val tabContentB: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
