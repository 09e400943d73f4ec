package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.io.DocTransfer

/** The rows of the upload panels, called with an explicit composer (DocUploadsColumn). */
object DocUploadViews {
    /** One transfer's card (DocUploadCard); a null modifier takes the default. */
    @JvmStatic
    fun UploadRow(transfer: DocTransfer, modifier: Modifier?, composer: Composer, changed: Int) {
        composer.emit { DocUploadCard(transfer, modifier ?: Modifier) }
    }
}
