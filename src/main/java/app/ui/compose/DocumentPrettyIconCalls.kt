package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.io.DocTransfer

/**
 * [DocumentPrettyIcon] called with an explicit composer, as the compiled-style bubble classes do;
 * bit 1 of [default] set (or a null [modifier]) means no modifier.
 */
fun DocumentPrettyIcon(
    visual: DocVisualInfo,
    modifier: Modifier?,
    withBackground: Boolean,
    transfer: DocTransfer?,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    composer.emit {
        DocumentPrettyIcon(visual, if (default.isDefault(1) || modifier == null) Modifier else modifier, withBackground, transfer)
    }
}
