package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/** Job: a contact's public profile shows its status pill and its titled cards (ProfilePill, ProfileSectionCardContent). */
@RunWith(RobolectricTestRunner::class)
class PublicProfileCardsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theProfileShowsItsPillAndTheEncryptionCard() {
        val vm = SignedInModel.signedIn(store)
        compose.setContent { ProfileComponents.showPublicProfile(vm, "pk-bob", "Боб", true, "", {}, {}) }
        SignedInModel.awaitText(compose, "Шифрование")
        compose.onNodeWithText("Не в сети").assertExists()
        compose.onNodeWithText("Ключ шифрования ещё не получен").assertExists()
    }
}
