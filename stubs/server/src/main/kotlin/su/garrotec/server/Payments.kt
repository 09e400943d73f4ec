// Stands in for the app's own server (none can be had): payments. No billing service is behind it, so no payment
// account connects and no invoice gets paid: invoices are kept (issued, listed, cancelled) and stay unpaid; the
// payment account answers unconnected. Only a test's own call ([connectForTest], [markPaidForTest]) sets otherwise.
package su.garrotec.server

import org.json.JSONObject

/**
 * Keeps payment accounts and invoices in two store tables, and every invoice route finds its
 * invoice by invoice_id, answering invoice_not_found unless the caller is its payer or issuer.
 * newInvoice accepts only 100 to LIMIT_MINOR kopecks, takes the issuer from the source's owner and
 * stores a created invoice that expires three days later; view marks a created invoice expired
 * once expires_at has passed and returns a copy. Pay never changes status, and connect always
 * fails, so paid, refunded and connected states come only from markPaidForTest and connectForTest.
 * Issuing again with the same request_id returns the earlier invoice.
 */
object Payments : Area {
    private fun accounts(store: Store) = store.table("payment_accounts")
    private fun invoices(store: Store) = store.table("invoices")

    /** The largest invoice, in kopecks. */
    private const val LIMIT_MINOR = 5_000_000L

    /** A test's own call: [pk]'s payment account counts as connected to shop [shopId] in test mode. */
    fun connectForTest(server: Server, pk: String, shopId: String) = synchronized(server.store) {
        accounts(server.store).put(pk, JSONObject().put("connected", true).put("shop_id", shopId).put("test_mode", true)); server.store.flush()
    }

    /** A test's own call: invoice [id] counts as paid. */
    fun markPaidForTest(server: Server, id: String) = synchronized(server.store) {
        invoices(server.store)[id]?.put("status", "paid")?.put("paid_at", Store.now().toDouble()); invoices(server.store).changed(); server.store.flush()
    }

    private fun Call.invoice(): JSONObject {
        val i = invoices(store)[need("invoice_id")] ?: fail("invoice_not_found")
        if (me != i.optString("payer_pk") && me != i.optString("issuer_pk")) fail("invoice_not_found")
        return i
    }

    private fun view(store: Store, i: JSONObject): JSONObject {
        val now = Store.now().toDouble()
        if (i.optString("status") == "created" && i.optDouble("expires_at") in 1.0..now) { i.put("status", "expired"); invoices(store).changed() }
        return JSONObject(i.toString())
    }

    /** The owner and title of what issues an invoice: a mini app, bot or channel of the caller's. */
    private fun source(store: Store, kind: String, id: String): Pair<String, String>? = when (kind) {
        "miniapp", "app" -> MiniApps.apps(store)[id]?.let { it.optString("owner_pk") to it.optString("title") }
        "bot" -> Bots.find(store, id)?.let { it.optString("owner_pk") to Accounts.users(store)[it.getString("bot_pk")]?.optString("username").orEmpty() }
        "channel" -> Channels.channels(store)[id]?.let { it.optString("owner_pk") to it.optString("title") }
        else -> null
    }

    private fun Call.newInvoice(kind: String, sourceId: String, title: String, payer: String, amount: Long): JSONObject {
        if (amount !in 100..LIMIT_MINOR) fail("bad_amount")
        val now = Store.now().toDouble()
        val id = Store.newId(10)
        val i = JSONObject().put("invoice_id", id).put("source_kind", kind).put("source_id", sourceId).put("app_id", if (kind == "miniapp" || kind == "app") sourceId else "")
            .put("app_title", title).put("issuer_pk", source(store, kind, sourceId)?.first.orEmpty()).put("payer_pk", payer)
            .put("title", need("title").take(200)).put("amount_minor", amount).put("currency", str("currency").ifEmpty { "RUB" })
            .put("status", "created").put("created_at", now).put("expires_at", now + 3 * 86400).put("paid_at", 0.0).put("refunded_at", 0.0)
        invoices(store).put(id, i)
        return i
    }

    override fun register(server: Server) {
        server.post("/api/payments/account/status") {
            val a = accounts(store)[me]
            ok("connected" to (a?.optBoolean("connected") == true), "shop_id" to a?.optString("shop_id").orEmpty(), "test_mode" to (a?.optBoolean("test_mode") == true))
        }
        server.post("/api/payments/account/connect") {
            need("shop_id"); need("secret")
            fail("payment_account_unavailable")
        }
        server.post("/api/payments/account/disconnect") {
            accounts(store).remove(me)
            ok("connected" to false)
        }
        // A mini app's user asks its owner's app for an invoice to himself.
        server.post("/api/miniapp/invoice/create") {
            val app = MiniApps.apps(store)[need("app_id")] ?: fail("app_not_found")
            if (app.optString("stage") == "draft" && app.optString("owner_pk") != me) fail("app_not_found")
            val i = newInvoice("miniapp", app.getString("app_id"), app.optString("title"), me, body.optLong("amount_minor"))
            ok("invoice_id" to i.getString("invoice_id"), "invoice" to view(store, i))
        }
        // The owner of a bot, channel or mini app bills one of its users.
        server.post("/api/miniapp/invoice/issue") {
            val kind = need("source_kind")
            val sourceId = need("source_id")
            val (owner, title) = source(store, kind, sourceId) ?: fail("source_not_found")
            if (owner != me) fail("forbidden", 403)
            val payer = need("payer_pk")
            if (payer == me || Accounts.user(store, payer) == null) fail("payer_not_found")
            val request = str("request_id")
            invoices(store).values().firstOrNull { request.isNotEmpty() && it.optString("request_id") == request && it.optString("issuer_pk") == me }
                ?.let { return@post ok("invoice_id" to it.getString("invoice_id"), "invoice" to view(store, it)) }
            val i = newInvoice(kind, sourceId, title, payer, body.optLong("amount_minor")).put("request_id", request)
            hub.send(payer, JSONObject().put("type", "invoice").put("invoice_id", i.getString("invoice_id")).put("from", me))
            ok("invoice_id" to i.getString("invoice_id"), "invoice" to view(store, i))
        }
        server.post("/api/miniapp/invoice/payers") {
            val kind = need("source_kind")
            val sourceId = need("source_id")
            val (owner, _) = source(store, kind, sourceId) ?: fail("source_not_found")
            if (owner != me) fail("forbidden", 403)
            val pks = when (kind) {
                "channel" -> Channels.channels(store)[sourceId]?.optJSONObject("members")?.keys()?.asSequence()?.toList().orEmpty()
                "bot" -> Friends.friendKeys(store, Bots.find(store, sourceId)?.getString("bot_pk").orEmpty())
                else -> store.table("miniapp_submissions").values().filter { it.optString("app_id") == sourceId }.map { it.optString("sender_pk") }
            }.filter { it != me }.distinct()
            val payers = pks.mapNotNull { pk -> Accounts.user(store, pk)?.let { JSONObject().put("pk", pk).put("username", it.optString("username")).put("public_id", it.optString("public_id")) } }
            ok("payers" to jsonArray(payers), "limit_minor" to LIMIT_MINOR)
        }
        server.post("/api/miniapp/invoices") {
            ok("invoices" to jsonArray(invoices(store).values().filter { it.optString("payer_pk") == me || it.optString("issuer_pk") == me }
                .sortedByDescending { it.optDouble("created_at") }.map { view(store, it).put("issued_by_me", it.optString("issuer_pk") == me) }))
        }
        server.post("/api/miniapp/invoice/detail") { ok("invoice" to view(store, invoice())) }
        server.post("/api/miniapp/invoice/check") { val i = view(store, invoice()); ok("invoice_id" to i.getString("invoice_id"), "status" to i.optString("status"), "invoice" to i) }
        // No billing service: an unpaid (created) invoice stays unpaid and no checkout address is given.
        server.post("/api/miniapp/invoice/pay") {
            val i = view(store, invoice())
            if (i.optString("payer_pk") != me) fail("forbidden", 403)
            if (i.optString("status") != "created") return@post ok("status" to i.optString("status"), "invoice_id" to i.getString("invoice_id"))
            val connected = accounts(store)[i.optString("issuer_pk")]?.optBoolean("connected") == true
            ok("status" to "created", "invoice_id" to i.getString("invoice_id"), "reason" to if (connected) "billing_unavailable" else "payment_account_unavailable")
        }
        server.post("/api/miniapp/invoice/cancel") {
            val i = invoice()
            if (i.optString("status") != "created") fail("not_pending")
            i.put("status", "cancelled"); invoices(store).changed()
            ok("status" to "cancelled")
        }
        // A payer asks for a refund of a paid invoice; its issuer applies it (here only after a test marked it paid).
        server.post("/api/miniapp/invoice/refund") {
            val i = invoice()
            if (i.optString("status") != "paid") fail("not_paid")
            i.put("refund_reason", str("reason").take(1000)).put("refund_requested_at", Store.now().toDouble()); invoices(store).changed()
            ok("status" to "paid", "refund_requested" to true)
        }
        server.post("/api/miniapp/invoice/refund/apply") {
            val i = invoice()
            if (i.optString("issuer_pk") != me) fail("forbidden", 403)
            if (i.optString("status") != "paid") fail("not_paid")
            i.put("status", "refunded").put("refunded_at", Store.now().toDouble()); invoices(store).changed()
            ok("status" to "refunded")
        }
    }
}
