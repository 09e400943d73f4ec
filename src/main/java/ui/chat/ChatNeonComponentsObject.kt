@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.compose.emit
import app.ui.compose.restartable

/** The neon chat pieces for callers that reach them as `ChatNeonComponents.x`. */
object ChatNeonComponents {

    /** The "печатает" chip with its animated dots; a null [modifier] means none. */
    @Composable
    fun NeonTypingIndicator(palette: ChatColors, modifier: Modifier?) {
        ui.chat.NeonTypingIndicator(palette, modifier ?: Modifier)
    }

    /** The same chip for holders of a [NeonPalette] (its colours as [ChatColors]). */
    @JvmStatic
    @Composable
    fun NeonTypingIndicator(palette: NeonPalette, modifier: Modifier?) = currentComposer.restartable(-1046373862, pelvivel.ComposableDispatcher(palette, modifier, 0, 15) as (Composer, Int) -> Unit) {
        ui.chat.NeonTypingIndicator(palette.toChatColors(), modifier ?: Modifier)
    }

    /**
     * The chat screen's header for callers holding a [NeonPalette] and an explicit composer: the
     * neon top bar ([ChatTopBarNeon]) with the palette turned into [ChatColors]. [avatar] and
     * [status] are plain composable lambdas; [actions] is the bar's row content (a RowScope lambda).
     */
    fun ChatHeaderAvatar(
        title: String?,
        palette: NeonPalette,
        onBack: () -> Unit,
        modifier: Modifier?,
        topBarElevation: Float,
        topBarColor: Color,
        avatar: ComposableLambda,
        status: ComposableLambda,
        onSubtitleClick: (() -> Unit)?,
        subtitle: String?,
        actions: ComposableLambda,
        composer: Composer,
        changed: Int,
        default: Int,
    ) = composer.restartable(-1240625177, ChatHeaderLambda(title, palette, onBack, modifier ?: Modifier, topBarElevation, topBarColor, avatar, status, onSubtitleClick, subtitle, actions, 0, 0) as (Composer, Int) -> Unit) {
        val colors = palette.toChatColors()
        composer.emit {
            ChatTopBarNeon(
                title = title ?: "",
                palette = colors,
                onBack = onBack,
                modifier = modifier ?: Modifier,
                topBarElevation = topBarElevation,
                topBarColor = topBarColor,
                avatar = { avatar.invoke(currentComposer, 0) },
                status = { status.invoke(currentComposer, 0) },
                onSubtitleClick = onSubtitleClick,
                subtitle = subtitle,
                // The actions run inside the bar's Row, so the row scope's modifiers apply there.
                actions = { actions.invoke(RowScopeInstance as RowScope, currentComposer, 0) },
            )
        }
    }

    /**
     * [ChatHeaderAvatar] for Java callers that hold the bar colour boxed (null: no explicit colour,
     * the elevation blend applies).
     */
    @JvmStatic
    @JvmName("ChatTopBar")
    fun ChatTopBar(
        title: String?,
        palette: NeonPalette,
        onBack: () -> Unit,
        modifier: Modifier?,
        topBarElevation: Float,
        topBarColor: Color?,
        avatar: ComposableLambda,
        status: ComposableLambda,
        onSubtitleClick: (() -> Unit)?,
        subtitle: String?,
        actions: ComposableLambda,
        composer: Composer,
        changed: Int,
        default: Int,
    ) = ChatHeaderAvatar(
        title, palette, onBack, modifier, topBarElevation, topBarColor ?: Color.Unspecified,
        avatar, status, onSubtitleClick, subtitle, actions, composer, changed, default,
    )
}

/**
 * The neon palette as chat colours (guessed mapping): the glass fills stand for the background and
 * the chrome/peer bubble, the two accents for the own-bubble gradient and the accents.
 */
fun NeonPalette.toChatColors(): ChatColors = ChatColors(
    glassFill, glassFill, accent, accentAlt, glassFillStrong, glassFillStrong, accent, accentAlt,
)
