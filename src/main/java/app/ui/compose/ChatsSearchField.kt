/*
 * Content for an animated-visibility search field: on first composition it starts a focus request,
 * then shows the search field inside a transparent surface.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import su.garrotec.viewmodel.GarrotecViewModel

internal class ChatsSearchField(
    private val visibleState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val viewModel: GarrotecViewModel
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedVisibilityScope) {
        // Keyed on Unit, so the effect runs once per entry into composition and is not restarted
        // by recomposition.
        LaunchedEffect(Unit) { FocusRequestLambda(this, focusRequester) }
        Surface(color = Color.Transparent, content = ChatSearchField(visibleState, focusRequester, viewModel))
    }
}
