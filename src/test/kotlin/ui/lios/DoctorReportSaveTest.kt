/*
 * Saves the diagnostics report through the UI and reads back the bytes that were written. A crash
 * whose message holds a token value is added to LiosRuntime's crash store. Robolectric's content
 * resolver sends writes for the document URI into an in-memory stream, and a custom
 * ActivityResultRegistry answers the save request at once with that URI. Once the «Отчёт сохранён»
 * confirmation appears, the stream is parsed as JSON and checked for its format tag, a non-empty
 * doctor list, the crash's app and the absence of the token text. The crash is removed in finally
 * because the crash store outlives the test.
 */
package ui.lios

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import app.diagnostics.CrashReport
import lios.LiosRuntime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import java.io.ByteArrayOutputStream

/** The diagnostics' «Сохранить отчёт» writes the doctor's report through ReportWriter, redacted. */
@RunWith(RobolectricTestRunner::class)
class DoctorReportSaveTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun savedReportIsTheRedactedDiagnosticsJson() {
        // The runtime is initialised against the Robolectric application before its crash store is
        // touched.
        LiosRuntime.init(RuntimeEnvironment.getApplication())
        // The message carries a token= value; the last assertion checks that this value does not
        // reach the saved file.
        val crash = CrashReport(1L, "notes.app", "main", "Trap", "failed with token=abcdef0123456789xyz", listOf("f"), "3.0")
        LiosRuntime.crashStore.crashes.addLast(crash)
        try {
            val uri = Uri.parse("content://documents/lios-doctor.json")
            val out = ByteArrayOutputStream()
            // Any write to this URI through the application's content resolver lands in out, which
            // is read after the save.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(uri, out)
            val owner = object : ActivityResultRegistryOwner {
                override val activityResultRegistry = object : ActivityResultRegistry() {
                    override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                        // Replies at once with RESULT_OK and the fixed URI, so the save goes ahead
                        // without any picker screen.
                        dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(uri))
                    }
                }
            }
            compose.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { ContentSlot {} } }
            compose.onNodeWithText("Сохранить отчёт").performClick()
            // Polls for up to 10 s and idles the main looper on each poll, so work posted there,
            // such as the write's completion, gets to run; substring matching lets the
            // confirmation carry more text.
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodes(hasText("Отчёт сохранён", substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            val text = out.toString("UTF-8")
            val report = JSONObject(text)
            assertEquals("examplecorp-lios-diagnostics/1", report.getString("report"))
            assertTrue(report.getJSONArray("doctor").length() > 0)
            assertEquals("notes.app", report.getJSONArray("crashes").getJSONObject(0).getString("app"))
            // Checked on the raw text rather than a parsed field, so the token must be absent from
            // the whole file.
            assertFalse(text.contains("abcdef0123456789xyz"))
        } finally {
            LiosRuntime.crashStore.crashes.remove(crash)
        }
    }
}
