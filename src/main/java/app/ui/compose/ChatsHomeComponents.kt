package app.ui.compose

import androidx.compose.runtime.Composer

/**
 * The chats home screen's pieces, for the callers that reach them as `ChatsHomeComponents.x` with
 * an explicit composer (Java restart lambdas and the hand-written item classes).
 */
object ChatsHomeComponents {

    /** The rounded pill with a count text ("3 чата"): countPill, run in [composer]'s group. */
    @JvmStatic
    fun countPill(composer: Composer?, changed: Int, text: String) = composer!!.emit { app.ui.compose.countPill(text) }

    /** The chats home's [profileCard] (ViewModelCallbackLambda kind 1 restarts it): [onOpen] on a tap. */
    @JvmStatic
    fun profileCard(model: su.garrotec.viewmodel.GarrotecViewModel, onOpen: () -> Unit, composer: Composer, changed: Int) =
        composer.emit { app.ui.compose.profileCard(model, onOpen) }
}
