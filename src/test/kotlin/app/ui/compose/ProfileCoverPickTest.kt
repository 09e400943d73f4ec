package app.ui.compose

import android.content.ComponentName
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.json.JSONObject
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

/** Job: a cover picked in the settings' media panel is read (UriPickerCallback 1, UriBytesLoader) and set as the profile's cover. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfileCoverPickTest {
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
    fun clearModels() {
        store.clear()
        LocalServer.replies.remove("/api/photo/upload")
        LocalServer.replies.remove("/api/profile/cover/set")
    }

    @Test
    fun aPickedCoverIsUploadedAndSet() {
        LocalServer.replies["/api/photo/upload"] = { JSONObject().put("success", true).put("image_id", "img-cover") }
        LocalServer.replies["/api/profile/cover/set"] = { JSONObject().put("success", true).put("cover_id", "img-cover") }
        val vm = SignedInModel.signedIn(store)
        val picture = java.io.File(SignedInModel.app.cacheDir, "cover.jpg")
        val bitmap = android.graphics.Bitmap.createBitmap(64, 32, android.graphics.Bitmap.Config.ARGB_8888)
        picture.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        // The system picker answers at once with the picture.
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Uri.fromFile(picture))
                }
            }
        }
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { SettingsScreen(vm, {}, {}, {}) }
        }
        compose.onNodeWithText("Выбрать обложку").performScrollTo().performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/profile/cover/set") != null }
        assertEquals("img-cover", LocalServer.lastBody("/api/profile/cover/set")!!.optString("media_id"))
    }
}
