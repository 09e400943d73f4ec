/*
 * Runs mini app and invoice screens on the real view model against canned LocalServer replies. The
 * first test opens an app whose pay button creates an invoice and then pays it. The others start
 * from MiniAppInvoicesScreen, which lists invoices from /api/miniapp/invoices. They cover paying
 * after the unverified-issuer warning, dismissing that warning, cancelling an issued invoice and
 * asking a refund with a reason. Pay replies answer pending with no checkout address, so both
 * paying tests end with miniAppCheckoutUrl empty.
 */
package app.ui.compose

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsNotEnabled
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain
import su.garrotec.viewmodel.SignedInModel.awaitText
import su.garrotec.viewmodel.SignedInScreenTest

/** Mini apps on their screens, with the real view model. */
@RunWith(RobolectricTestRunner::class)
class MiniAppsTest : SignedInScreenTest() {
    @Test
    fun anOpenedMiniAppShowsItsScreenAndItsPayButtonStaysUnpaid() {
        // Three blocks: text, an invoice of 150 given as a string, and a button whose pay action
        // the test expects to post to invoice create and then to pay.
        val blocks = JSONArray().put(JSONObject().put("kind", "text").put("text", "Свежий хлеб"))
            .put(JSONObject().put("kind", "invoice").put("amount", "150"))
            .put(JSONObject().put("kind", "buttons").put("buttons", JSONArray().put(JSONObject().put("label", "Оплатить").put("action", "pay"))))
        LocalServer.replies["/api/miniapp/open"] = {
            JSONObject().put("success", true).put("app_id", "a1").put("owner_pk", "pk-bob").put("stage", "live")
                .put("descriptor", JSONObject().put("start", "home").put("screens", JSONObject().put("home", JSONObject().put("title", "Пекарня").put("blocks", blocks))))
        }
        // The reply for the invoice the pay button creates.
        LocalServer.replies["/api/miniapp/invoice/create"] = { JSONObject().put("success", true).put("invoice_id", "i1") }
        // The billing side: the invoice stays unpaid, no checkout page.
        LocalServer.replies["/api/miniapp/invoice/pay"] = { JSONObject().put("success", true).put("status", "pending") }
        val vm = SignedInModel.signedIn(store)
        vm.openMiniApp("a1")
        awaitMain { vm.openedMiniApp != null }
        compose.setContent { vm.openedMiniApp?.let { MiniAppScreen(vm, it) { vm.closeMiniApp() } } }
        awaitText(compose, "Свежий хлеб")
        compose.onNodeWithText("Пекарня").assertExists()
        compose.onNodeWithContentDescription("Мои счета").assertExists()
        compose.onNodeWithText("Оплатить").performClick()
        // Done once pay has been posted and loading has ended, so both request bodies are in
        // place.
        awaitMain { LocalServer.lastBody("/api/miniapp/invoice/pay") != null && !vm.miniAppLoading }
        // The amount 150 goes out in minor units: 150 × 100 = 15000.
        assertEquals(15000L, LocalServer.lastBody("/api/miniapp/invoice/create")!!.getLong("amount_minor"))
        // The pending reply carries no checkout address, so none is kept.
        assertEquals("", vm.miniAppCheckoutUrl)
    }

    @Test
    fun anUnverifiedIssuersInvoiceWarnsBeforePayingAndStaysUnpaid() {
        // One created invoice from a bot source, the case that gets the unverified-issuer warning
        // before paying.
        LocalServer.replies["/api/miniapp/invoices"] = {
            JSONObject().put("success", true).put("invoices", JSONArray().put(JSONObject().put("invoice_id", "i7").put("title", "Прогноз")
                .put("app_title", "weather_bot").put("amount_minor", 9900).put("status", "created").put("source_kind", "bot").put("source_id", "b1")))
        }
        // The billing side: the payment is not confirmed, no checkout page.
        LocalServer.replies["/api/miniapp/invoice/pay"] = { JSONObject().put("success", true).put("status", "pending") }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppInvoicesScreen(vm) {} }
        awaitText(compose, "Оплатить")
        compose.onNodeWithText("Оплатить").performClick()
        // The first tap opens the warning, and the test pays only through that warning's confirm
        // button.
        awaitText(compose, "Осторожно: «weather_bot» не подтверждён Знаком доверия Garrotec")
        // A snapshot of the last pay body, possibly null, so a new request is told apart by
        // identity rather than by content.
        val before = LocalServer.lastBody("/api/miniapp/invoice/pay")
        compose.onNodeWithText("Всё равно оплатить").performClick()
        // Also waits for invoiceActionBusy to empty, so the pay action has ended before the
        // checks.
        awaitMain { LocalServer.lastBody("/api/miniapp/invoice/pay") !== before && vm.invoiceActionBusy.isEmpty() }
        assertEquals("i7", LocalServer.lastBody("/api/miniapp/invoice/pay")!!.getString("invoice_id"))
        assertEquals("", vm.miniAppCheckoutUrl)
    }

    @Test
    fun theUnverifiedIssuerWarningIsCancelledUnpaid() {
        LocalServer.replies["/api/miniapp/invoices"] = {
            JSONObject().put("success", true).put("invoices", JSONArray().put(JSONObject().put("invoice_id", "i9").put("title", "Прогноз")
                .put("app_title", "weather_bot").put("amount_minor", 9900).put("status", "created").put("source_kind", "bot").put("source_id", "b1")))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppInvoicesScreen(vm) {} }
        awaitText(compose, "Оплатить")
        // Taken before the tap, so the final identity check proves that cancelling sent no pay
        // request.
        val before = LocalServer.lastBody("/api/miniapp/invoice/pay")
        compose.onNodeWithText("Оплатить").performClick()
        awaitText(compose, "Всё равно оплатить")
        compose.onNodeWithText("Отмена").performClick()
        compose.waitForIdle()
        // The warning's confirm button is gone once the dialog closes.
        assertEquals(0, compose.onAllNodesWithText("Всё равно оплатить").fetchSemanticsNodes().size)
        assert(LocalServer.lastBody("/api/miniapp/invoice/pay") === before)
    }

    @Test
    fun anInvoiceIIssuedIsCancelledFromItsRow() {
        // issued_by_me marks the invoice as this user's, so its row offers cancelling.
        LocalServer.replies["/api/miniapp/invoices"] = {
            JSONObject().put("success", true).put("invoices", JSONArray().put(JSONObject().put("invoice_id", "i8").put("title", "Доставка")
                .put("amount_minor", 50000).put("status", "created").put("issued_by_me", true)))
        }
        LocalServer.replies["/api/miniapp/invoice/cancel"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppInvoicesScreen(vm) {} }
        // The issued invoice's row is InvoiceItemContent.
        awaitText(compose, "Отменить")
        compose.onNodeWithText("Отменить").performClick()
        // Waits until the cancel body names this invoice.
        awaitMain { LocalServer.lastBody("/api/miniapp/invoice/cancel")?.getString("invoice_id") == "i8" }
    }

    @Test
    fun aPaidInvoiceAsksItsRefundWithAReason() {
        // paid_at in Unix seconds, sixty seconds before now.
        val paidAt = System.currentTimeMillis() / 1000.0 - 60
        LocalServer.replies["/api/miniapp/invoices"] = {
            JSONObject().put("success", true).put("invoices", JSONArray().put(JSONObject().put("invoice_id", "i5").put("title", "Хлеб")
                .put("app_title", "Пекарня").put("amount_minor", 15000).put("status", "paid").put("paid_at", paidAt)))
        }
        LocalServer.replies["/api/miniapp/invoice/refund"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { MiniAppInvoicesScreen(vm) {} }
        awaitText(compose, "Вернуть деньги")
        compose.onNodeWithText("Вернуть деньги").performClick()
        // The refund dialog is RefundDialogContent: «Вернуть» waits for a reason.
        awaitText(compose, "Вернуть 150 ₽")
        // The return button stays disabled while the reason is empty.
        compose.onNodeWithText("Вернуть").assertIsNotEnabled()
        compose.onNodeWithText("Причина").performTextInput("Чёрствый")
        compose.onNodeWithText("Вернуть").performClick()
        awaitMain { LocalServer.lastBody("/api/miniapp/invoice/refund") != null }
        assertEquals("Чёрствый", LocalServer.lastBody("/api/miniapp/invoice/refund")!!.getString("reason"))
    }
}
