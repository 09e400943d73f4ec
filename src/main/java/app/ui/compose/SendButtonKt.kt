package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The send-button marks of app.ui.arrowhint (SendButton.kt) for the chat screens that draw them with an explicit
 * composer: the static paper plane and the animated send mark. A null modifier stands for the plain [Modifier].
 */
object SendButtonKt {
    /** The static, fully drawn paper plane of [size] in [tint]. */
    @JvmStatic
    fun SendGlyph(modifier: Modifier?, size: Dp, tint: Color, composer: Composer, changed: Int) =
        call(composer) { app.ui.arrowhint.SendGlyph(modifier ?: Modifier, size, tint) }

    /** The animated send mark of [size]; a new [sendKey] replays its send animation. Its restart lambda is ArrowHintLambda. */
    @JvmStatic
    fun SendIconMark(modifier: Modifier?, size: Dp, sendKey: Int, composer: Composer, changed: Int, default: Int) =
        composer.restartable(-1146843310, app.ui.arrowhint.ArrowHintLambda(modifier ?: Modifier, size.value, sendKey, changed, default) as (Composer, Int) -> Unit) {
            app.ui.arrowhint.SendIconMark(modifier ?: Modifier, size, if (default and 4 != 0) 0 else sendKey)
        }

    @Suppress("UNCHECKED_CAST")
    private fun call(composer: Composer, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
