// Stands in for the app's own server (none can be had): trust marks for bots and channels (a request by the subject's
// owner stays pending until a moderator decides it; this stand-in has no moderators, so only [Trust.decide], called by
// a test, decides) and the safety centre (reports open cases, each side answers with statements; restrictions and
// appeals).
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps trust requests, safety cases and restrictions as three Store tables, with request and case
 * ids taken from Channels.nextNumber. A trust request is accepted only from the owner that
 * subject() finds for the bot or channel, and only when no earlier request for it is still pending
 * or approved; decide() then sets its status and, when approved, a mark number and a one-year
 * expiry, flushes the store and notifies the requester over the hub. /api/trust/status reports
 * only approved, unexpired marks, for at most 200 ids per kind. Rows sent back to the requester
 * pass through view(), which drops inn and contact. A safety report opens a case with a request to
 * the reporter and, when an answerable account was found, one to the reported; each side then
 * reads and adds only its own entries while the case is open.
 */
object Trust : Area {
    private fun requests(store: Store) = store.table("trust_requests")
    private fun cases(store: Store) = store.table("safety_cases")
    private fun restrictions(store: Store) = store.table("safety_restrictions")

    /** The owner of bot or channel [id] and its display name, or null when there is none. */
    private fun subject(store: Store, kind: String, id: String): Pair<String, String>? = when (kind) {
        "bot" -> Bots.find(store, id)?.let { it.optString("owner_pk") to Accounts.users(store)[it.getString("bot_pk")]?.optString("username").orEmpty() }
        "channel" -> Channels.channels(store)[id]?.let { it.optString("owner_pk") to it.optString("title") }
        else -> null
    }

    private fun view(r: JSONObject): JSONObject = JSONObject(r.toString()).apply { remove("inn"); remove("contact") }

    /**
     * Decides trust request [id] ("approved" gives the subject a mark with a number, "rejected" gives [reason]) and
     * tells the requester (WebSocket "trust_decision"). The moderators' step; nothing in the app's API calls it.
     */
    fun decide(server: Server, id: Long, status: String, reason: String = "") = synchronized(server.store) {
        val r = requests(server.store)[id.toString()] ?: fail("not_found")
        require(status == "approved" || status == "rejected")
        val now = Store.now()
        r.put("status", status).put("reason", reason).put("decided_at", now.toDouble())
        if (status == "approved") r.put("mark_number", "GT-%06d".format(id)).put("issued_at", now.toDouble()).put("expires_at", (now + 365L * 86400).toDouble())
        requests(server.store).changed(); server.store.flush()
        server.hub.send(r.getString("requester"), JSONObject().put("type", "trust_decision").put("id", id).put("status", status))
    }

    override fun register(server: Server) {
        server.post("/api/trust/request") {
            val kind = need("kind")
            val id = need("subject_id")
            val (owner, name) = subject(store, kind, id) ?: fail("subject_not_found")
            if (owner != me) fail("not_owner", 403)
            if (str("about").length < 10 || str("contact").length < 3 || !body.optBoolean("accepted")) fail("form_incomplete")
            if (requests(store).values().any { it.optString("kind") == kind && it.optString("subject_id") == id && it.optString("status") != "rejected" }) fail("already_requested")
            val n = Channels.nextNumber(store, "trust_request")
            val r = JSONObject().put("id", n).put("kind", kind).put("subject_id", id).put("subject_name", name).put("requester", me)
                .put("level", if (str("level") == "org") "org" else "person").put("holder", str("holder").take(200)).put("inn", str("inn"))
                .put("about", str("about").take(1000)).put("data_use", str("data_use").take(1000)).put("contact", str("contact").take(200))
                .put("status", "pending").put("reason", "").put("mark_number", "").put("created_at", Store.now().toDouble())
            requests(store).put(n.toString(), r)
            ok("request" to view(r), "id" to n, "status" to "pending")
        }
        server.post("/api/trust/requests/mine") {
            ok("requests" to jsonArray(requests(store).values().filter { it.optString("requester") == me }.sortedByDescending { it.optLong("id") }.map { view(it) }))
        }
        server.post("/api/trust/request/withdraw") {
            val r = requests(store)[body.optLong("id").toString()]?.takeIf { it.optString("requester") == me } ?: fail("not_found")
            if (r.optString("status") != "pending") fail("already_decided")
            requests(store).remove(r.getLong("id").toString())
            ok("id" to r.getLong("id"))
        }
        // TrustDecisionNotifier: the decisions not yet acknowledged with /seen (and the pending ones when asked).
        server.post("/api/trust/requests/decisions") {
            val list = requests(store).values().filter { it.optString("requester") == me }.filter {
                val s = it.optString("status")
                (s == "pending" && body.optBoolean("include_pending")) || (s != "pending" && it.optString("seen_status") != s)
            }.map { view(it) }
            ok("decisions" to jsonArray(list))
        }
        server.post("/api/trust/requests/seen") {
            val events = body.optJSONArray("events") ?: JSONArray()
            var n = 0
            for (i in 0 until events.length()) {
                val e = events.optJSONObject(i) ?: continue
                val r = requests(store)[e.optLong("id").toString()]?.takeIf { it.optString("requester") == me } ?: continue
                r.put("seen_status", e.optString("status")); n++
            }
            requests(store).changed()
            ok("seen" to n)
        }
        // LicenseParser reads number, kind, level, status, holder, issued_at, expires_at, username, public_id, title, code.
        server.post("/api/trust/status") {
            fun marks(kind: String, key: String): JSONObject {
                val out = JSONObject()
                val ids = body.optJSONArray(key) ?: JSONArray()
                for (i in 0 until minOf(ids.length(), 200)) {
                    val id = ids.optString(i)
                    val r = requests(store).values().firstOrNull { it.optString("kind") == kind && it.optString("subject_id") == id && it.optString("status") == "approved" } ?: continue
                    if (r.optDouble("expires_at") < Store.now()) continue
                    val bot = if (kind == "bot") Bots.find(store, id)?.let { Accounts.users(store)[it.getString("bot_pk")] } else null
                    out.put(id, JSONObject().put("number", r.optString("mark_number")).put("kind", kind).put("level", r.optString("level"))
                        .put("status", "active").put("reason", "").put("holder", r.optString("holder")).put("inn", if (r.optString("level") == "org") r.optString("inn") else "")
                        .put("issued_at", r.optDouble("issued_at")).put("expires_at", r.optDouble("expires_at"))
                        .put("username", bot?.optString("username").orEmpty()).put("public_id", bot?.optString("public_id").orEmpty())
                        .put("title", r.optString("subject_name")).put("code", r.optString("mark_number")))
                }
                return out
            }
            ok("bots" to marks("bot", "bots"), "channels" to marks("channel", "channels"))
        }
        registerSafety(server)
    }

    private fun registerSafety(server: Server) {
        fun sides(c: JSONObject, pk: String): List<String> = listOfNotNull(
            "reporter".takeIf { c.optString("reporter") == pk }, "reported".takeIf { c.optString("reported") == pk })

        server.post("/api/safety/report") {
            val kind = need("target_kind")
            val target = need("target_id")
            val category = need("category")
            // The account answerable for the target: the user itself, or the owner of a bot or channel.
            val reported = when (kind) {
                "bot", "channel" -> subject(store, kind, target)?.first
                else -> Accounts.user(store, target)?.optString("pk")
            }.orEmpty()
            if (reported == me) fail("cannot_report_self")
            val id = "C" + Channels.nextNumber(store, "safety_case")
            val now = Store.now().toDouble()
            val deadline = now + 7 * 86400
            val c = JSONObject().put("case_id", id).put("target_kind", kind).put("target_id", target).put("category", category)
                .put("reporter", me).put("reported", reported).put("status", "open").put("created_at", now)
                .put("details", str("details").take(4000)).put("evidence", if (body.optBoolean("evidence_consent")) str("evidence").take(4000) else "")
                .put("requests", JSONArray().put(JSONObject().put("side", "reporter").put("question", "Опишите, что произошло").put("deadline", deadline)).apply {
                    if (reported.isNotEmpty()) put(JSONObject().put("side", "reported").put("question", "На вас поступила жалоба: дайте объяснение").put("deadline", deadline))
                })
                .put("entries", JSONArray())
            cases(store).put(id, c)
            ok("case_id" to id, "status" to "open")
        }
        server.post("/api/safety/cases") {
            val offset = body.optInt("offset").coerceAtLeast(0)
            val mine = cases(store).values().filter { sides(it, me).isNotEmpty() }.sortedByDescending { it.optDouble("created_at") }
            val page = mine.drop(offset).take(50).map { c ->
                JSONObject().put("case_id", c.getString("case_id")).put("side", sides(c, me).first()).put("status", c.optString("status"))
                    .put("category", c.optString("category")).put("target_kind", c.optString("target_kind")).put("created_at", c.optDouble("created_at"))
            }
            ok("cases" to jsonArray(page), "total" to mine.size, "next_offset" to offset + page.size)
        }
        server.post("/api/safety/case") {
            val c = cases(store)[need("case_id")] ?: fail("not_found")
            val my = sides(c, me)
            if (my.isEmpty()) fail("not_found")
            // Each side sees only its own request and statements.
            fun only(key: String) = c.optJSONArray(key)?.let { a -> jsonArray((0 until a.length()).map { a.getJSONObject(it) }.filter { it.optString("side") in my }) } ?: JSONArray()
            ok("case_id" to c.getString("case_id"), "status" to c.optString("status"), "category" to c.optString("category"),
                "target_kind" to c.optString("target_kind"), "sides" to jsonArray(my), "requests" to only("requests"), "entries" to only("entries"),
                "created_at" to c.optDouble("created_at"))
        }
        server.post("/api/safety/statement") {
            val c = cases(store)[need("case_id")] ?: fail("not_found")
            val side = need("side")
            if (side !in sides(c, me)) fail("not_found")
            if (c.optString("status") != "open") fail("case_closed")
            if (!body.optBoolean("consent")) fail("consent_required")
            c.getJSONArray("entries").put(JSONObject().put("side", side).put("body", need("body").take(4000)).put("reference", str("reference").take(500)).put("created_at", Store.now().toDouble()))
            cases(store).changed()
            ok("case_id" to c.getString("case_id"))
        }
        server.post("/api/safety/status") {
            val now = Store.now().toDouble()
            ok("enabled" to true, "restrictions" to jsonArray(restrictions(store).values().filter { it.optString("user_pk") == me && (it.optDouble("ends_at", 0.0) == 0.0 || it.optDouble("ends_at") > now) }))
        }
        server.post("/api/safety/appeal") {
            val r = restrictions(store)[need("restriction_id")]?.takeIf { it.optString("user_pk") == me } ?: fail("not_found")
            if (r.optBoolean("appealed")) fail("already_appealed")
            r.put("appealed", true).put("appeal", str("details").take(4000)).put("appealed_at", Store.now().toDouble())
            restrictions(store).changed()
            ok("restriction_id" to r.optString("restriction_id"), "status" to "appeal_pending")
        }
    }
}
