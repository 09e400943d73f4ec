/*
 * Runs ThreatScanner.scanDevice on a Robolectric device prepared with shadow-installed packages,
 * notification-listener and ADB settings, and a device admin. It checks the ids and order of the
 * reported threats, the checks listed as unavailable, and the text notifyThreats posts.
 * spywareCache is the indicator map from package name to label. Each test sets it or leaves it
 * null, and the @After puts it back to null so that one test's list cannot reach the next.
 */
package app.attachment

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The privacy center's device scan of risky apps and settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThreatScannerTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun forgetIndicators() { ThreatScanner.spywareCache = null }

    /**
     * install registers a package with the shadow package manager. With system set, its
     * ApplicationInfo carries FLAG_SYSTEM; otherwise its flags are 0.
     */
    private fun install(pkg: String, system: Boolean = false) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0 }
    })

    @Test
    fun spywareComesFirstEvenAsASystemAppThenRemoteAccessAndNotificationReaders() {
        // The map also names this app's own package, yet that package is missing from the expected
        // ids, so the scan leaves the app itself out.
        ThreatScanner.spywareCache = mapOf("com.spy.tracker" to "SpyCo", app.packageName to "Self")
        install("com.spy.tracker", system = true)
        install("com.anydesk.anydeskandroid")
        install("com.notes.reader")
        // com.system.reader is a system app with an enabled listener and is not expected among the
        // threats. com.spy.tracker, also a system app, is still reported.
        install("com.system.reader", system = true)
        // The setting lists listener components as package/class, separated by ':'.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "com.notes.reader/com.notes.reader.Listener:com.system.reader/com.system.reader.Listener")
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)

        val report = ThreatScanner.scanDevice(app)

        // Expected order: spyware first, then the ADB setting, then notification readers, then
        // remote-access apps.
        assertEquals(listOf("spyware:com.spy.tracker", "adb", "notifications:com.notes.reader", "remote:com.anydesk.anydeskandroid"),
            report.threats.map { it.id })
        assertTrue(ThreatScanner.hasHighThreat(report.threats))
        // threats[2] is the notification-reader entry, and its action must open the
        // notification-listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, report.threats[2].action)
        assertEquals(emptyList<String>(), report.unavailable)
    }

    @Test
    fun withoutTheIndicatorListTheAppCheckIsMarkedIncompleteAndDeviceChecksStillRun() {
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        val report = ThreatScanner.scanDevice(app)
        // With spywareCache left null, the app check is reported as unavailable under «Проверка
        // приложений», while the ADB check still produces a threat.
        assertEquals(listOf("Проверка приложений"), report.unavailable)
        assertEquals(listOf("adb"), report.threats.map { it.id })
    }

    @Test
    fun aDeviceAdminNoticeNamesTheSecuritySettingsItsTapOpens() {
        // The map is empty rather than null, so the app check has a list to run against even
        // though that list names no package.
        ThreatScanner.spywareCache = emptyMap()
        install("com.corp.mdm")
        val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        shadowOf(dpm).setActiveAdmin(ComponentName("com.corp.mdm", "com.corp.mdm.Admin"))

        val report = ThreatScanner.scanDevice(app)
        assertEquals("admin:com.corp.mdm", report.threats.first().id)
        ThreatScanner.notifyThreats(app, report.threats)

        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // notifyThreats posts under id 7701. The first threat is the device admin, so the big text
        // must end with the hint about the security settings.
        val text = shadowOf(nm).getNotification(7701).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        assertTrue(text, text.endsWith("Нажмите, чтобы открыть настройки безопасности."))
    }
}
