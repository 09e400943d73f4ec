package app.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The open chat's session effect, keyed on [chatKey] by the chat's top column. What the original
 * did while the chat is open can't be told from its caller (a guess): it starts nothing and its
 * disposal has nothing to undo.
 */
class ChatSessionEffect(
    val viewModel: GarrotecViewModel,
    val chatKey: String,
    val context: Context,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = object : DisposableEffectResult {
        override fun dispose() {}
    }
}
