/*
 * Renders a full-width outlined text field for a folder name. It shows the current text of
 * nameState and writes edits back through a setter kept in the composition. The composer's change
 * flags decide whether the body runs again or the previous output is kept.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class FolderNameField(
    private val nameState: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body reruns unless the low two bits of changed equal 2 and the composer allows
        // skipping. For example, changed=2 while skipping jumps to the group end, and changed=0
        // always recomposes.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -191323969,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.FolderNameDialog.<anonymous> (GarrotecChatFolderDialogs.kt:57)",
                )
            }
            val state = nameState.value
            val modifier = Modifier.fillMaxWidth()
            composer.startReplaceGroup(-735214682)
            var cur = composer.rememberedValue()
            // On first composition the slot is empty, so the setter is built once and stored.
            // Later passes reuse it, which keeps the callback stable but leaves it bound to the
            // first nameState passed in.
            if (cur == Composer.Empty) {
                @Suppress("UNCHECKED_CAST") cur = StateSetter2(29, nameState as MutableState<Any?>)
                composer.updateRememberedValue(cur)
            }
            composer.endReplaceGroup()
            OutlinedTextField(
                state, cur as (String) -> Unit, modifier, false, false, null, null,
                FolderNameDialogLambdas.namePlaceholder,
                null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer,
                12583344, 12582912, 0, 8257400,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
