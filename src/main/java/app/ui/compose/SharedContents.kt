package app.ui.compose

import app.ui.RowLabel

/** Composable contents that DialogLambdas and TabLambdas wrap. */
object SharedContents {
    /** Label of the sticker tray's delete dialog confirm button (DialogLambdas.lambdaC; pelvivel.ComposeLambda kind 6, GarrotecMessageContent.kt:3200). Guess: its text. */
    @JvmField
    val dialogContentC = RowLabel("Удалить", false)
    /** Label of the sticker tray's delete dialog dismiss button (DialogLambdas.lambdaD; app.ui.ComposeLambda kind 16). Guess: its text. */
    @JvmField
    val dialogContentD = RowLabel("Отмена", false)
    /** The mini app report dialog's cancel button label (TabLambdas.lambdaB). */
    @JvmField
    val tabContentB = RowLabel("Отмена", false)
}
