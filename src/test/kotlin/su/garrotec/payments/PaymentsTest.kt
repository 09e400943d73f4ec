/*
 * Checks the view model's payment flows against LocalServer's canned replies: issuing an invoice
 * and sending its notice to the payer's chat, retrying a refused issue, and connecting a payment
 * account. Each test signs in a model in its own ViewModelStore and sets a reply for each endpoint
 * path. It then calls the model with a callback that records the (ok, message) pair, and waits
 * with awaitMain until that pair, or the request it expects, has arrived. The assertions read the
 * request bodies LocalServer kept through lastBody, and the model's own state.
 */
package su.garrotec.payments

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Issuing invoices to a payer and connecting the payment account, through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentsTest {
    /**
     * Holds the models that signedIn creates; clearModels clears it after each test, which ends
     * those models before the next test runs.
     */
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun anIssuedInvoiceReachesThePayersChatEncrypted() {
        val vm = SignedInModel.signedIn(store)
        // This device's own identity public key serves as Bob's key, so the test can decrypt the
        // chat text the model encrypts for Bob.
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        // Without a key under pk-bob the model has no crypto key for the payer's chat; the detail
        // reply below names the same pk-bob as payer.
        vm.friendCryptoKeys["pk-bob"] = bobKey
        // The issue reply hands out inv-1, which must reappear in the chat text after the
        // "invoice:" prefix.
        LocalServer.replies["/api/miniapp/invoice/issue"] = { JSONObject().put("success", true).put("invoice_id", "inv-1") }
        LocalServer.replies["/api/miniapp/invoice/detail"] = {
            JSONObject().put("success", true).put("invoice", JSONObject().put("payer_pk", "pk-bob").put("amount_minor", 250).put("title", "Кофе"))
        }
        LocalServer.replies["/api/miniapp/invoices"] = { JSONObject().put("success", true).put("invoices", JSONArray()) }
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-9") }
        var result: Pair<Boolean, String>? = null

        vm.issueInvoice("bot", "bot-1", "pk-bob", 250, "Кофе") { ok, msg -> result = ok to msg }
        // Waits for both the callback and the chat send, since either can come last; the
        // friend_key check ties the send to Bob's chat.
        awaitMain { result != null && LocalServer.lastBody("/api/send")?.optString("friend_key") == "pk-bob" }

        // Success returns an empty message; the text for the user goes to invoiceActionMessage
        // instead.
        assertEquals(true to "", result)
        assertEquals("Счёт выставлен и отправлен в чат", vm.invoiceActionMessage)
        val text = CryptoManager.decryptText(SignedInModel.app, bobKey, LocalServer.lastBody("/api/send")!!.getString("text"))
        // The amount 250 in minor units is shown as 2,50 RUB, with a comma as the decimal mark.
        assertEquals("Счёт «Кофе» на 2,50 RUB. Оплатить его можно в «Моих счетах».\ninvoice:inv-1", text)
    }

    @Test
    fun aRefusedInvoiceIsRetriedUnderTheSameRequestIdAndAnIssuedOneIsNot() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/miniapp/invoice/issue"] = { JSONObject().put("success", false).put("error", "payer_unknown") }
        val results = ArrayList<Pair<Boolean, String>>()
        // Records the result count before each call and waits until it grows, so each call waits
        // for its own result; payer, amount and title are the same every time.
        fun issue() { val n = results.size; vm.issueInvoice("bot", "bot-1", "pk-zed", 100, "Чай") { ok, m -> results += ok to m }; awaitMain { results.size > n } }

        issue()
        val first = LocalServer.lastBody("/api/miniapp/invoice/issue")!!.getString("request_id")
        assertEquals(false to "Счёт не выставлен: payer_unknown", results.last())
        LocalServer.replies["/api/miniapp/invoice/issue"] = { JSONObject().put("success", true).put("invoice_id", "inv-2") }
        issue()
        // After a refusal the identical invoice is sent again under the same request_id, so the
        // server can tell a retry from a new invoice.
        assertEquals(first, LocalServer.lastBody("/api/miniapp/invoice/issue")!!.getString("request_id"))
        issue()
        // Once an issue has succeeded, the next identical call is a new invoice and gets a new
        // request_id.
        assertNotEquals(first, LocalServer.lastBody("/api/miniapp/invoice/issue")!!.getString("request_id"))
    }

    @Test
    fun paymentAccountIsConnectedWithTrimmedCredentialsOrNamesTheRefusal() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/payments/account/connect"] = { JSONObject().put("success", false).put("error", "bad_secret") }
        var result: Pair<Boolean, String>? = null
        // The leading and trailing spaces and the newline must be trimmed before the request is
        // sent.
        vm.connectPaymentAccount(" shop-1 ", " s3cret\n") { ok, m -> result = ok to m }
        awaitMain { result != null }
        // A refusal reports the server's error code after a fixed prefix.
        assertEquals(false to "Ошибка платёжного аккаунта: bad_secret", result)
        val body = LocalServer.lastBody("/api/payments/account/connect")!!
        assertEquals("shop-1" to "s3cret", body.getString("shop_id") to body.getString("secret"))

        LocalServer.replies["/api/payments/account/connect"] = { JSONObject().put("success", true).put("shop_id", "shop-1") }
        result = null
        vm.connectPaymentAccount("shop-1", "s3cret") { ok, m -> result = ok to m }
        awaitMain { result != null }
        // A successful connect reply marks paymentAccount as connected.
        assertTrue(vm.paymentAccount.connected)
    }
}
