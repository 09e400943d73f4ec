/*
 * Installs one fake package in Robolectric's package manager, with CAMERA granted and RECORD_AUDIO
 * requested but not granted. It registers a launcher activity for the package, then composes the
 * privacy centre and reads the labels it builds. The launcher entry supplies the app's display
 * label.
 */
package app.ui.compose

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** Job: the privacy centre's check lists the other apps (AppScanner) with what they were granted; a tap on one shows what it asked for in vain (its row). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyCentreAppsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun anAppWithTheCameraShowsItAndOnATapWhatItLacks() {
        val pkg = "org.example.camera"
        val appInfo = ApplicationInfo().apply { packageName = pkg }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = appInfo
            requestedPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            // The flags pair index by index with requestedPermissions: CAMERA has the granted
            // flag, while RECORD_AUDIO has none, so it counts as asked for but not granted.
            requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED, 0)
        })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                // The row's name comes from this label, which the wait below looks for.
                nonLocalizedLabel = "Камера Плюс"
                activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = appInfo }
            })
        compose.setContent { AppPrivacyCenter {} }
        // The scan can finish after the first frame, so the test polls up to 10 s for the row to
        // appear.
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Камера Плюс")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Выдано: Камера").assertExists()
        compose.onNodeWithText("Запускаемые приложения: 1").assertExists()
        compose.onNodeWithText("Камера Плюс").performClick()
        // This text appears only after the tap: the row's detail names RECORD_AUDIO by its
        // user-facing name.
        compose.onNodeWithText("Запрошено, но не выдано: Микрофон").assertExists()
        compose.onNodeWithText("Открыть настройки").assertExists()
    }
}
