/*
 * Exercises two list dialogs on a signed-in model against LocalServer, with native graphics and a
 * fixed phone-sized screen. Each test sets JSON replies for its API paths and drives the dialog by
 * its text. It then waits on the main thread until the server has seen the expected request body.
 * Each test removes its replies in finally, so later tests do not receive them.
 */
package app.ui.compose

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The lists that LazyListBuilder3 and GalleryLazyColumnBuilder fill. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LazyListBodiesTest : SignedInScreenTest() {
    /** In the delete dialog's «Выборочно» list, a tap on one own message picks it, and only it is deleted. */
    @Test
    fun aTappedOwnMessageRowIsDeleted() {
        // A success reply lets the delete call complete; what is checked is the request body the
        // server received.
        LocalServer.replies["/api/delete_message"] = { JSONObject().put("success", true) }
        try {
            val vm = SignedInModel.signedIn(store)
            // Opens a chat with bob and adds two messages under the model's own public key, so
            // both count as own messages.
            vm.openChat("pk-bob", "bob")
            vm.messages.add(Message("m-7", "Первое моё", vm.publicKey))
            vm.messages.add(Message("m-8", "Второе моё", vm.publicKey))
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            // The first «Ещё» node opens the menu that holds «Очистить историю», whose dialog
            // lists the messages.
            compose.onAllNodesWithContentDescription("Ещё").onFirst().performClick()
            compose.onNodeWithText("Очистить историю").performClick()
            // The chat behind the dialog shows the message too: the dialog's row is the last one.
            compose.onAllNodesWithText("Второе моё").onLast().performClick()
            // The button's count shows that exactly one message is picked, which must be m-8.
            compose.onNodeWithText("Удалить (1)").performClick()
            // awaitMain polls until the server has received the delete for m-8; the assertion then
            // shows the actual value if it differs.
            SignedInModel.awaitMain { LocalServer.lastBody("/api/delete_message")?.optString("message_id") == "m-8" }
            assertEquals("m-8", LocalServer.lastBody("/api/delete_message")?.optString("message_id"))
        } finally {
            LocalServer.replies.remove("/api/delete_message")
        }
    }

    /** The invoices dialog lists what I pay under «Оплачиваю я» and what I issued; «Оплатить» pays the first. */
    @Test
    fun theInvoicesDialogListsBothSidesAndPays() {
        LocalServer.replies["/api/miniapp/invoices"] = {
            JSONObject().put("success", true).put("invoices", JSONArray()
                .put(JSONObject().put("invoice_id", "inv-m").put("title", "Пицца").put("status", "created").put("amount_minor", 50000))
                .put(JSONObject().put("invoice_id", "inv-i").put("title", "Курс").put("status", "created").put("amount_minor", 120000).put("issued_by_me", true)))
        }
        LocalServer.replies["/api/miniapp/invoice/pay"] = { JSONObject().put("success", true) }
        try {
            val vm = SignedInModel.signedIn(store)
            compose.setContent { MiniAppInvoiceScreens.invoicesDialog(vm) {} }
            SignedInModel.awaitText(compose, "Пицца")
            compose.onNodeWithText("Оплачиваю я").assertExists()
            compose.onNodeWithText("Курс").assertExists()
            compose.onNodeWithText("Отправить в чат").assertExists()
            // onNodeWithText fails unless exactly one «Оплатить» exists; the pay request must then
            // name inv-m.
            compose.onNodeWithText("Оплатить").performClick()
            SignedInModel.awaitMain { LocalServer.lastBody("/api/miniapp/invoice/pay")?.optString("invoice_id") == "inv-m" }
            assertEquals("inv-m", LocalServer.lastBody("/api/miniapp/invoice/pay")?.optString("invoice_id"))
        } finally {
            LocalServer.replies.remove("/api/miniapp/invoices")
            LocalServer.replies.remove("/api/miniapp/invoice/pay")
        }
    }
}
