package app.attachment

import android.app.Application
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

/** Job 40: the privacy center's device scan of risky apps and settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThreatScannerTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun forgetIndicators() { ThreatScanner.spywareCache = null }

    private fun install(pkg: String, system: Boolean = false) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0 }
    })

    @Test
    fun spywareComesFirstEvenAsASystemAppThenRemoteAccessAndNotificationReaders() {
        ThreatScanner.spywareCache = mapOf("com.spy.tracker" to "SpyCo", app.packageName to "Self")
        install("com.spy.tracker", system = true)
        install("com.anydesk.anydeskandroid")
        install("com.notes.reader")
        install("com.system.reader", system = true)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "com.notes.reader/com.notes.reader.Listener:com.system.reader/com.system.reader.Listener")
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)

        val report = ThreatScanner.scanDevice(app)

        assertEquals(listOf("spyware:com.spy.tracker", "adb", "notifications:com.notes.reader", "remote:com.anydesk.anydeskandroid"),
            report.threats.map { it.id })
        assertTrue(ThreatScanner.hasHighThreat(report.threats))
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, report.threats[2].action)
        assertEquals(emptyList<String>(), report.unavailable)
    }

    @Test
    fun withoutTheIndicatorListTheAppCheckIsMarkedIncompleteAndDeviceChecksStillRun() {
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        val report = ThreatScanner.scanDevice(app)
        assertEquals(listOf("Проверка приложений"), report.unavailable)
        assertEquals(listOf("adb"), report.threats.map { it.id })
    }
}
