/*
 * Composes the chat list and answers the presence question with «Только друзья». It then checks
 * the result in two separate preference stores: presence_onboarded in the app settings, and
 * presence_enabled in the "garrotec_presence" preferences.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the chat list's first-start presence question; an audience answer turns presence on and marks it answered (PresenceOnboardAction). */
@RunWith(RobolectricTestRunner::class)
class PresenceOnboardTest : SignedInScreenTest() {
    @Test
    fun answeringFriendsOnlyTurnsPresenceOn() {
        val vm = SignedInModel.signedIn(store)
        val app = SignedInModel.app as GarrotecApplication
        // Only the view model is supplied; every other argument is an empty callback or null.
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        compose.onNodeWithText("Только друзья").performClick()
        // The question's title being gone shows that the answer dismissed the prompt.
        compose.onNodeWithText("Статус «в сети»").assertDoesNotExist()
        assertTrue(app.appSettings.prefs().getBoolean("presence_onboarded", false))
        assertTrue(app.getSharedPreferences("garrotec_presence", Context.MODE_PRIVATE).getBoolean("presence_enabled", false))
    }
}
