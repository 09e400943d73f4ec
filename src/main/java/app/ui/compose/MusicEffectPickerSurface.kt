/*
 * Wraps the music effect picker content in a rounded, bordered, elevated full-width surface; the
 * class only holds the picker's inputs and draws them when invoked like a composable function.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

class MusicEffectPickerSurface(
    private val host: MusicMessage,
    private val selected: MutableState<*>,
    private val items: List<*>,
    private val query: MutableState<*>,
    private val onDismiss: () -> Unit,
    private val onPick: (Nothing) -> Unit
) {
    /**
     * Calling an instance, as picker(), renders the surface inside the current composition.
     */
    @Composable
    operator fun invoke() {
        // These casts are unchecked, so callers must pass state and a list holding MusicMessage
        // values and a Boolean query state, or reads will fail later.
        Surface(modifier=Modifier.fillMaxWidth().padding(horizontal=18.dp), shape=RoundedCornerShape(20.dp), color=AppColors.ThemeAccents.accentIndigo, tonalElevation=0.dp, shadowElevation=14.dp, border=BorderStroke(1.dp, AppColors.ThemeAccents.getPrimaryState().copy(alpha=0.42f)), content={ MusicEffectPickerContent(host, selected as MutableState<MusicMessage?>, items as List<MusicMessage>, query as MutableState<Boolean>, onDismiss, onPick as (MusicMessage) -> Unit) })
    }
}
