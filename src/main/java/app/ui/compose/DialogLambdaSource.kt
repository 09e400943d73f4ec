package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Button labels of the trust request dialog (TrustRequestDialog), which ProfileLambdas wraps as
 * composable singletons: send the request, withdraw a pending one, and close the dialog without
 * sending (the labels of TrustRequestDialogs.kt). Plain (RowScope, Composer, Int) functions: a composable
 * lambda wrapped again by ProfileLambdas fails its Function3 cast.
 */
object DialogLambdaSource {

    /** The button that sends the trust request (TrustRequestAction). */
    @JvmField
    val firstProfileContent = app.ui.RowLabel("Отправить заявку", false)

    /** The button that withdraws the pending trust request (withdrawTrustRequest). */
    @JvmField
    val secondProfileContent = app.ui.RowLabel("Отозвать заявку", false)

    /** The button that closes the dialog; it is disabled while a request is being sent. */
    @JvmField
    val thirdProfileContent = app.ui.RowLabel("Я просто прочитал", false)

    /** The trust details dialog's request button (DialogButtonLambda kind 2, through DialogLambdas4.firstLambda). */
    @JvmField
    val firstDialogContent = app.ui.RowLabel("Запросить Знак доверия", false)

    /** The trust details dialog's close button (DialogLambdas4.secondLambda). Guess: the plainest label of its place. */
    @JvmField
    val secondDialogContent = app.ui.RowLabel("Закрыть", false)

    /** The recovery codes dialog's dismiss label (ComposableLambdaRegistry.dialogPrimaryLambda; DialogButtonContent kind 3). */
    @JvmField
    val primary = app.ui.RowLabel("Закрыть", false)

    /** The recovery codes' save button label (ComposableLambdaRegistry.dialogSecondaryLambda; RecoveryCodesDialogContent), as written before. */
    @JvmField
    val secondary = app.ui.RowLabel("Сохранить в файл", false)
}

/** The documents screen's delete button label (DialogButtonLambda kind 1); dimmed while [busy]. */
class DocumentsDeleteLabel(private val busy: Boolean) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit { Text("Удалить", color = if (busy) AppTheme.Palette.textSecondary else AppTheme.Palette.danger) }
    }
}
