package app.ui

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/** The trusted devices' security section: a new device's sign-in request opens its dialog, whose decline answers the server. */
@RunWith(RobolectricTestRunner::class)
class AccountSecuritySectionTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = SignedInModel.app
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aSignInRequestIsDeclinedFromItsDialog() {
        LocalServer.replies["/api/auth/approval/pending"] = {
            JSONObject().put("success", true).put("requests", JSONArray().put(
                JSONObject().put("request_id", "r1").put("code", "123456").put("device_name", "Ноутбук").put("platform", "linux")))
        }
        LocalServer.replies["/api/auth/approval/answer"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { AccountSecuritySection(vm, Color.Black) }
        SignedInModel.awaitText(compose, "Вход: Ноутбук")
        compose.onNodeWithText("Проверить").performClick()
        SignedInModel.awaitText(compose, "Впустить «Ноутбук»?")
        compose.onNodeWithText("Отклонить").performClick()
        SignedInModel.awaitText(compose, "Запрос отклонён")
        assertEquals(false, LocalServer.lastBody("/api/auth/approval/answer")!!.getBoolean("approve"))
    }
}
