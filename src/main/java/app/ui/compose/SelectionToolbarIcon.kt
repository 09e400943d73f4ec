package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer

/**
 * Lambda-4 of MessageFragmentDialog's singletons (SelectionToolbarLambdas.toolbarIcon): the icon of
 * the copy button, between the select-all and copy-quote icons (MessageDialogContent).
 */
class SelectionToolbarIcon : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Icon(Icons.Outlined.ContentCopy, "Копировать") }
        }
    }

    companion object {
        @JvmField val instance = SelectionToolbarIcon()
    }
}
