/*
 * Tests the safety and moderation code against LocalServer replies. The first test drives the
 * report button and dialog through the UI, and two tests open the cases dialog and page through
 * it. The last test calls the safety center's loaders and submit actions directly inside
 * runBlocking, passing the same MutableState objects from one step to the next, the way the
 * dialogs share them. Every test first saves a fresh token pair, and the cases tests remove their
 * stub in finally blocks because LocalServer.replies is shared.
 */
package app.ui.compose

import android.os.Looper
import androidx.compose.runtime.currentComposer
import kotlinx.coroutines.runBlocking
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performTextInput
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * Safety and moderation: reporting a user through the report button and dialog (SafetyKt), and the
 * pieces the safety center's dialogs run: the restriction status, an appeal, a case opened and answered.
 */
@RunWith(RobolectricTestRunner::class)
class SafetyTest : SignedInScreenTest() {
    @Before
    fun signIn() {
        val app = su.garrotec.viewmodel.SignedInModel.app as GarrotecApplication
        val now = System.currentTimeMillis() / 1000
        // Saves an access token expiring one hour from now and a refresh token expiring one day
        // from now, both in epoch seconds.
        app.serverStore.saveTokens("access-1", "refresh-1", now + 3600, now + 86400)
    }

    // Compose's waitUntil doesn't run the main looper, where Dispatchers.Main applies the answers.
    private fun awaitRequest(path: String, count: Int) =
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); LocalServer.requests.count { it.first == path } >= count }

    /**
     * Delegates to SignedInModel.awaitText with this test's compose rule.
     */
    private fun awaitText(text: String) = su.garrotec.viewmodel.SignedInModel.awaitText(compose, text)

    /**
     * Opens the cases dialog and answers its first page only once the dialog shows «Загрузка…». Under the compose test
     * the load's effect resumes on the fetch's IO thread and sends its apply notification from there; an answer landing
     * while the dialog window's composition is first built is never recomposed (the app applies it on the main thread).
     */
    private fun openCasesDialog(reply: () -> JSONObject) {
        // The latch starts at 1. The stubbed reply blocks on it for up to 10 seconds, then answers
        // whether or not it was released.
        val composed = CountDownLatch(1)
        LocalServer.replies["/api/safety/cases"] = { composed.await(10, TimeUnit.SECONDS); reply() }
        compose.setContent { SafetyCasesDialog({}, currentComposer, 0) }
        awaitText("Загрузка…")
        // Releasing the latch only after «Загрузка…» is on screen makes the answer arrive after
        // the dialog's first composition.
        composed.countDown()
    }

    @Test
    fun aReportGoesOutWithItsCategoryAndCommentAndTheDialogThenCloses() {
        LocalServer.replies["/api/safety/report"] = { JSONObject().put("success", true) }
        // Counting the earlier requests to this path lets the wait below require one new request,
        // not any request recorded before.
        val sent = LocalServer.requests.count { it.first == "/api/safety/report" }
        // The report button targets kind "user" and id "pk-bob", with an empty string and two
        // false flags. The composer and two zero ints are passed explicitly.
        compose.setContent { SafetyReportButton("user", "pk-bob", "", false, false, currentComposer, 0, 0) }

        // The user opens the dialog, picks the «Спам» category, types a comment and sends the
        // report.
        compose.onNodeWithContentDescription("Пожаловаться").performClick()
        compose.onNodeWithText("Спам").performClick()
        compose.onNodeWithText("Комментарий").performTextInput("пишет рекламу")
        compose.onNodeWithText("Отправить жалобу").performClick()
        awaitRequest("/api/safety/report", sent + 1)
        awaitText("Готово")

        val body = LocalServer.lastBody("/api/safety/report")!!
        // The four fields are joined with "/" so one assertion checks them all. The «Спам» choice
        // goes out as the category "spam".
        assertEquals("user/pk-bob/spam/пишет рекламу", listOf("target_kind", "target_id", "category", "details").joinToString("/") { body.getString(it) })
        // No evidence was attached, so evidence is empty and evidence_consent is false.
        assertEquals("" to false, body.getString("evidence") to body.getBoolean("evidence_consent"))
        compose.onNodeWithText("Жалоба отправлена").assertExists()
        // On success the dialog shows its confirmation without a cancel button, and «Готово»
        // closes it completely.
        compose.onNodeWithText("Отмена").assertDoesNotExist()
        compose.onNodeWithText("Готово").performClick()
        compose.onNodeWithText("Отправить жалобу").assertDoesNotExist()
        compose.onNodeWithText("Готово").assertDoesNotExist()
    }

    /** The cases dialog loads its first page as it opens (MediaLoadCoroutine2 through loadReports). */
    @Test
    fun theCasesDialogLoadsItsFirstPage() {
        try {
            val asked = LocalServer.requests.count { it.first == "/api/safety/cases" }
            openCasesDialog { JSONObject().put("success", true).put("more", false).put("items", JSONArray()) }
            awaitRequest("/api/safety/cases", asked + 1)
            // An empty items array leads to the dialog's empty-state text.
            awaitText("Запросов объяснений нет")
        } finally {
            // Runs even when the test fails, so the stubbed reply does not reach other tests.
            LocalServer.replies.remove("/api/safety/cases")
        }
    }

    /** The cases dialog's «Пропустить» loads the next page, 50 on (LaunchScopedAction 1); «Отправить» the one before (0). */
    @Test
    fun theCasesDialogPagesOnAndBack() {
        try {
            val asked = LocalServer.requests.count { it.first == "/api/safety/cases" }
            openCasesDialog {
                // With more set to true a next page exists, which is what lets «Пропустить» become
                // enabled.
                JSONObject().put("success", true).put("more", true)
                    .put("items", JSONArray().put(JSONObject().put("case_id", "c-1").put("side", "reported")))
            }
            awaitRequest("/api/safety/cases", asked + 1)
            // assertIsEnabled throws while the button is disabled. runCatching turns that into a
            // boolean, so the wait keeps polling and idling the main looper.
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { compose.onNodeWithText("Пропустить").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Пропустить").performClick()
            awaitRequest("/api/safety/cases", asked + 2)
            // The second request asks for the page after the first, at offset 50.
            assertEquals(50, LocalServer.lastBody("/api/safety/cases")!!.getInt("offset"))
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { compose.onNodeWithText("Отправить").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Отправить").performClick()
            awaitRequest("/api/safety/cases", asked + 3)
            // Going back from offset 50 returns to offset 0.
            assertEquals(0, LocalServer.lastBody("/api/safety/cases")!!.getInt("offset"))
        } finally {
            LocalServer.replies.remove("/api/safety/cases")
        }
    }

    /** The safety center's pieces as its dialogs join them: status, appeal, a case opened and answered with consent. */
    @Test
    fun aRestrictionIsAppealedAndAnOpenCaseAnsweredWithConsent() = runBlocking {
        val app = su.garrotec.viewmodel.SignedInModel.app as GarrotecApplication
        LocalServer.replies["/api/safety/status"] = {
            JSONObject().put("success", true).put("enabled", true).put("restrictions", JSONArray()
                .put(JSONObject().put("restriction_id", "r-1").put("category", "spam")))
        }
        // The appeal is refused with the error "rate_limited", which the message shown below must
        // carry.
        LocalServer.replies["/api/safety/appeal"] = { JSONObject().put("success", false).put("error", "rate_limited") }
        LocalServer.replies["/api/safety/cases"] = {
            JSONObject().put("success", true).put("more", false)
                .put("items", JSONArray().put(JSONObject().put("case_id", "c-7").put("side", "reported")))
        }
        LocalServer.replies["/api/safety/case"] = {
            JSONObject().put("success", true).put("status", "open")
                .put("requests", JSONArray().put(JSONObject().put("side", "reported").put("question", "Что это было?")))
        }
        LocalServer.replies["/api/safety/statement"] = { JSONObject().put("success", true) }
        val notices = mutableStateOf(emptyList<JSONObject>())
        val message = mutableStateOf("Загрузка…")
        val loading = mutableStateOf(true)
        // The load fills notices with the one restriction, clears the message to "" and sets
        // loading to false.
        loadRestrictions(app, notices, message, loading)
        assertEquals(listOf("r-1"), notices.value.map { it.getString("restriction_id") })
        assertEquals("" to false, message.value to loading.value)

        // A refused appeal names the refusal and keeps the restriction chosen for another try.
        val chosen = mutableStateOf<JSONObject?>(notices.value[0])
        // The state holds a JSONObject, but it is passed as MutableState<String?>. Generic casts
        // are erased and not checked at runtime, so the same state object reaches the lambda.
        val restriction: MutableState<*> = chosen
        val details = mutableStateOf("это была ошибка")
        @Suppress("UNCHECKED_CAST")
        SubmitReportLambda(loading, app, "r-1", details as MutableState<String?>,
            message as MutableState<String?>, restriction as MutableState<String?>).invoke(this)
        // The refusal message is «Не удалось отправить.» followed by the server's error code.
        assertEquals("Не удалось отправить. rate_limited", message.value)
        assertEquals("r-1" to "это была ошибка", LocalServer.lastBody("/api/safety/appeal")!!.let { it.getString("restriction_id") to it.getString("details") })
        // After the refusal, the chosen restriction is still selected, so the user can appeal
        // again.
        assertEquals("r-1", chosen.value!!.getString("restriction_id"))

        val page = mutableStateOf(0)
        val items = mutableStateOf(emptyList<JSONObject>())
        val more = mutableStateOf(true)
        val status = mutableStateOf("")
        // Loads page 0. The reply's single case fills items, and its more=false clears the more
        // flag.
        loadReports(loading, app, page, items, more, status, 0)
        assertEquals(listOf("c-7") to false, items.value.map { it.getString("case_id") } to more.value)
        val case = mutableStateOf<JSONObject?>(null)
        val side = mutableStateOf("")
        val answer = mutableStateOf("")
        val reference = mutableStateOf("")
        val consent = mutableStateOf(false)
        // Sends the item's case_id and takes its side, "reported", into side. The reply's case
        // object, with status "open", goes into case.
        FetchSideCoroutine(items.value[0], loading, app, case, side, answer, reference, consent, status)
        assertEquals("c-7" to "reported", LocalServer.lastBody("/api/safety/case")!!.getString("case_id") to side.value)
        assertEquals("open", case.value!!.getString("status"))

        answer.value = "это была ошибка"
        consent.value = true
        // case is passed through the same unchecked cast as the restriction above.
        SubmitExplanationRequest(loading, app, items.value[0], side, answer, reference, consent, case as MutableState<String?>,
            page, items, more, status).invoke(this)
        // The statement carries the case id, the side, the answer as body and the consent flag,
        // which serializes as "true".
        assertEquals("c-7/reported/это была ошибка/true",
            listOf("case_id", "side", "body", "consent").joinToString("/") { LocalServer.lastBody("/api/safety/statement")!!.get(it).toString() })
        // Accepted: the case closes, the form is cleared and the list is loaded again.
        assertEquals("Объяснение принято", status.value)
        assertEquals(Triple(null, "", false), Triple(case.value, answer.value, consent.value))
    }
}
