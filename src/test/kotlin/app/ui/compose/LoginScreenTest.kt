/*
 * Composes LoginScreen with a signed-in model and checks its form by text. A rule chain first
 * registers ComponentActivity with Robolectric's package manager and then runs the compose rule,
 * which hosts the content in that activity. The tests check the public key field, that the backup
 * button swaps in the restore form and «Отмена» swaps it back, and that a phrase with too few
 * words gets the 12-word message.
 */
package app.ui.compose

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel

/** The login screen is its form: the key field, then the key backup's way in and the device options. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(SignedInModel.app.packageManager).addActivityIfNotPresent(ComponentName(SignedInModel.app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun theFormOffersTheKeyAndItsBackup() {
        val vm = SignedInModel.signedIn(ViewModelStore())
        compose.setContent { LoginScreen(vm, {}, {}) }
        compose.onNodeWithText("Публичный ключ").assertExists()
        compose.onNodeWithText("Восстановить из резервной копии").assertExists()
    }

    @Test
    fun theBackupButtonOpensTheKeyRestoreFormAndCancelClosesIt() {
        val vm = SignedInModel.signedIn(ViewModelStore())
        compose.setContent { LoginScreen(vm, {}, {}) }
        // performScrollTo brings the button into view before the click, since the form can be
        // taller than the screen.
        compose.onNodeWithText("Восстановить из резервной копии").performScrollTo().performClick()
        compose.onNodeWithText("Копия из файла").assertExists()
        compose.onNodeWithText("Отмена").performScrollTo().performClick()
        compose.onNodeWithText("Восстановить из резервной копии").assertExists()
    }

    @Test
    fun aPhraseOfTooFewWordsIsRefusedBeforeAnyRestore() {
        val vm = SignedInModel.signedIn(ViewModelStore())
        compose.setContent { LoginScreen(vm, {}, {}) }
        compose.onNodeWithText("Восстановить из резервной копии").performScrollTo().performClick()
        // Fields are matched by label text together with a set-text action, so plain labels do not
        // match; onFirst takes the first such field.
        compose.onAllNodes(hasSetTextAction() and hasText("Публичный ключ аккаунта")).onFirst().performTextInput("pk-restore")
        // Three words with a double space between two of them, fewer than 12 however the spaces
        // are split, so the form must refuse before any restore.
        compose.onAllNodes(hasSetTextAction() and hasText("Все 12 слов фразы через пробел")).onFirst().performTextInput("Abandon  ability able")
        compose.onNodeWithText("Восстановить").performScrollTo().performClick()
        // substring = true lets the message hold more text around «Нужны все 12 слов».
        compose.onNodeWithText("Нужны все 12 слов", substring = true).assertExists()
    }
}
