/*
 * Checks crash reports in three places: loading the saved list from preferences through
 * LiosRuntime's crash store, writing one report with JsonWriter and parsing it back with
 * CrashReportParser, and redacting free text with Redactor. The first two tests check the limits
 * on count and length, and that known secrets and personal values are masked.
 */
package app.diagnostics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.camera.BotGradientButtonUpdater
import lios.LiosRuntime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import safety.SafeModeState

/** Crash reports kept by the runtime and written into the diagnostics report, with secrets redacted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReportsTest {
    @Test
    fun storedCrashesLoadRedactedNewestThirtyAndSkipBrokenEntries() {
        LiosRuntime.init(ApplicationProvider.getApplicationContext())
        val saved = JSONArray().put(JSONObject().put("message", "no time"))
        // The first entry has no at field and must be skipped. The next 35 carry at values 1 to
        // 35, and each message holds a token and a mail address.
        for (i in 1..35) saved.put(JSONObject().put("at", i).put("app", "a$i").put("message", "failed: token=sk_live_$i mail bob@example.org"))
        LiosRuntime.prefs().edit().putString("lios:crashes", saved.toString()).commit()

        // Read again here: another test may have opened the runtime's crash store first.
        val crashes = LiosRuntime.crashStore.apply { load(LiosRuntime.prefs().getString("lios:crashes", null)) }.crashes
        assertEquals(30, crashes.size)
        // Of the 35 valid entries only the newest 30 stay, in ascending order, so they run from at
        // 6 to at 35.
        assertEquals(6L to 35L, crashes.first().at to crashes.last().at)
        assertEquals("failed: token=‹скрыто› mail ‹почта›", crashes.last().message)
    }

    @Test
    fun reportWritesACrashThatReadsBackCutAndWithoutKnownValues() {
        // The context's last list holds the same name the crash's message carries, and the message
        // read back must not contain it.
        val context = BotGradientButtonUpdater(0, "android", DoctorReport(0, arrayListOf()), SafeModeState(false, 0, ""),
            emptyList(), emptyMap(), null, null, emptyList(), emptyList(), listOf("Алиса Петрова"))
        val crash = CrashReport(5, "app", "cell", "K".repeat(300), "Алиса Петрова", listOf("at " + "z ".repeat(150)), "3.0")
        val writer = JsonWriter()
        writer.writeObject(CrashReportWriter(crash, context, 0))

        val back = CrashReportParser.parse(JSONObject(writer.toString()))!!
        // The 300-character kind comes back cut to 120 characters, and the single frame of just
        // over 300 characters comes back at 200.
        assertEquals(120, back.kind.length)
        assertFalse(back.message.contains("Алиса"))
        assertEquals(200, back.frames.single().length)
        assertEquals(5L, back.at)
    }

    @Test
    fun redactionHidesCredentialsAndContactsButKeepsPlainText() {
        val text = "Bearer abcdefgh12345678 eyJhbGciOi.eyJzdWIiOi.sig https://h.example/p?key=1 +7 912 345-67-89 " +
            "0123456789abcdef0123456789abcdef call 123456789012 ok"
        val out = Redactor.redact(text, emptyList(), 500)
        listOf("abcdefgh1234", "eyJ", "key=1", "912", "0123456789abcdef", "123456789012").forEach { assertFalse(it, out.contains(it)) }
        assertTrue(out, out.startsWith("Bearer ‹скрыто›") && out.endsWith("ok") && out.contains("https://h.example/p?…"))
        // With a limit of 5, the eight-character text becomes four characters plus an ellipsis.
        assertEquals("abcd…", Redactor.redact("abcdefgh", emptyList(), 5))
    }
}
