package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The chats home screen's pieces, for the callers that reach them as `ChatsHomeComponents.x` with
 * an explicit composer (Java restart lambdas and the hand-written item classes).
 */
object ChatsHomeComponents {

    /** A round action of the chat list's header (ChatsHeaderContent) with its caption: [HeaderAction]. */
    @Composable
    fun HeaderAction(icon: ImageVector, label: String, tint: Color, accent: Color, size: Dp, iconSize: Dp, badge: String, minWidth: Dp = 46.dp, onClick: () -> Unit) =
        app.ui.compose.HeaderAction(icon, label, tint, accent, size, iconSize, badge, minWidth, onClick)

    /** The rounded pill with a count text ("3 чата"): countPill, run in [composer]'s group. */
    @JvmStatic
    fun countPill(composer: Composer?, changed: Int, text: String) = composer!!.emit { app.ui.compose.countPill(text) }

    /** The chats home's [profileCard] (ViewModelCallbackLambda kind 1 restarts it): [onOpen] on a tap. */
    @JvmStatic
    fun profileCard(model: su.garrotec.viewmodel.GarrotecViewModel, onOpen: () -> Unit, composer: Composer, changed: Int) =
        composer.emit { app.ui.compose.profileCard(model, onOpen) }

    /**
     * The chats home's backdrop ([auroraBackdrop], which ChatsScreen lays under its list) run in [composer]'s group, in a
     * restart group of its own whose restart lambda is ModifierRecompose 4. (That ModifierRecompose's ChatsHome is this
     * backdrop is a guess: it takes only a modifier.)
     */
    @JvmStatic
    fun ChatsHome(modifier: androidx.compose.ui.Modifier, composer: Composer, changed: Int) =
        composer.restartable(-310275415, ui.lios.ModifierRecompose(modifier, changed, 4) as (Composer, Int) -> Unit) {
            auroraBackdrop(modifier)
        }
}
