package su.garrotec.viewmodel

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.RuleChain
import su.garrotec.LocalServer

/**
 * The screen tests' common start: the local server up before the app's network client is made, a compose rule around
 * the registered ComponentActivity, and the view models' store, cleared after each test (after the test's own @After).
 */
abstract class SignedInScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    protected val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    protected val store = ViewModelStore()

    @After
    fun clearViewModels() = store.clear()
}
