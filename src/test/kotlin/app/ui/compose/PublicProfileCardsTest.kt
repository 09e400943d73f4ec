/*
 * Shows Bob's public profile without scripting any server reply. It waits for the «Шифрование»
 * card title before checking the offline pill and the missing-key line.
 */
package app.ui.compose

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a contact's public profile shows its status pill and its titled cards (ProfilePill, ProfileSectionCardContent). */
@RunWith(RobolectricTestRunner::class)
class PublicProfileCardsTest : SignedInScreenTest() {
    @Test
    fun theProfileShowsItsPillAndTheEncryptionCard() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ProfileComponents.showPublicProfile(vm, "pk-bob", "Боб", true, "", {}, {}) }
        // Waiting for the card title first ensures the profile has composed before the other texts
        // are asserted.
        SignedInModel.awaitText(compose, "Шифрование")
        compose.onNodeWithText("Не в сети").assertExists()
        compose.onNodeWithText("Ключ шифрования ещё не получен").assertExists()
    }
}
