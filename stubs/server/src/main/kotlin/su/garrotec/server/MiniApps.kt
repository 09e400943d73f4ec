// Stands in for the app's own server (none can be had): mini apps made in the app (publish a descriptor, stages
// draft -> test -> public, open by id or invite code, form submissions, reports, disabling) and the Lios store's
// server side: its files (the signed catalog and packages, put under <data>/store by whoever publishes them), the
// stats built from ratings and install events, reports and crash reports.
package su.garrotec.server

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object MiniApps : Area {
    fun apps(store: Store): Table = store.table("miniapps")
    private fun submissions(store: Store) = store.table("miniapp_submissions")
    private fun ratings(store: Store) = store.table("store_ratings")
    private fun events(store: Store) = store.table("store_events")
    private fun reports(store: Store) = store.table("store_reports")

    private val STAGES = listOf("draft", "test", "public")
    private val FILE_NAME = Regex("^[A-Za-z0-9._-]{1,128}$")

    private fun summary(store: Store, a: JSONObject) = JSONObject().put("app_id", a.getString("app_id")).put("title", a.optString("title"))
        .put("stage", a.optString("stage")).put("invite_code", a.optString("invite_code")).put("disabled", a.optBoolean("disabled"))
        .put("disabled_reason", a.optString("disabled_reason")).put("reports", a.optJSONArray("reports")?.length() ?: 0).put("opens", a.optInt("opens"))
        .put("owner_pk", a.optString("owner_pk"))

    /** The app [pk] may open: by its id when it is theirs or public, by its invite code from the test stage on. */
    private fun Call.openable(): JSONObject {
        val id = str("app_id")
        val code = str("invite_code")
        val a = (if (id.isNotEmpty()) apps(store)[id] else null) ?: apps(store).values().firstOrNull { code.isNotEmpty() && it.optString("invite_code") == code }
            ?: fail("app_not_found")
        val mine = a.optString("owner_pk") == me
        if (!mine && a.optBoolean("disabled")) fail("app_disabled")
        if (!mine && a.optString("stage") != "public" && (a.optString("stage") == "draft" || code != a.optString("invite_code"))) fail("app_not_found")
        return a
    }

    private fun Call.ownApp(): JSONObject = apps(store)[need("app_id")]?.takeIf { it.optString("owner_pk") == me } ?: fail("app_not_found")

    override fun register(server: Server) {
        // The descriptor is checked as far as the server can: a title, screens, a size limit; else reasons come back.
        server.post("/api/miniapp/publish") {
            val d = body.optJSONObject("descriptor") ?: fail("missing_descriptor")
            val reasons = ArrayList<String>()
            val title = d.optString("title").trim()
            if (title.isEmpty()) reasons += "Нет названия"
            if (d.toString().length > 256 * 1024) reasons += "Описание больше 256 КБ"
            if (reasons.isNotEmpty()) return@post ok("published" to false, "reasons" to jsonArray(reasons))
            val id = str("app_id")
            val a = if (id.isNotEmpty()) ownApp() else JSONObject().put("app_id", Store.newId(8)).put("owner_pk", me).put("stage", "draft")
                .put("invite_code", Store.newId(6)).put("created_at", Store.now()).put("opens", 0)
            a.put("title", title.take(128)).put("descriptor", d).put("updated_at", Store.now())
            apps(store).put(a.getString("app_id"), a)
            ok("published" to true, "app_id" to a.getString("app_id"), "invite_code" to a.getString("invite_code"), "stage" to a.getString("stage"))
        }
        server.post("/api/miniapp/mine") {
            ok("apps" to jsonArray(apps(store).values().filter { it.optString("owner_pk") == me }.map { summary(store, it) }))
        }
        server.post("/api/miniapp/open") {
            val a = openable()
            if (a.optString("owner_pk") != me) { a.put("opens", a.optInt("opens") + 1); apps(store).changed() }
            ok("app_id" to a.getString("app_id"), "owner_pk" to a.optString("owner_pk"), "stage" to a.optString("stage"),
                "title" to a.optString("title"), "descriptor" to a.optJSONObject("descriptor"))
        }
        server.post("/api/miniapp/stage") {
            val a = ownApp()
            val stage = need("stage")
            if (stage !in STAGES) fail("bad_stage")
            if (a.optBoolean("disabled")) return@post ok("changed" to false, "reason" to "Приложение отключено")
            if (a.optString("stage") == stage) return@post ok("changed" to false, "reason" to "Ступень уже такая")
            a.put("stage", stage); apps(store).changed()
            ok("changed" to true, "stage" to stage)
        }
        server.post("/api/miniapp/disable") {
            val a = ownApp()
            a.put("disabled", true).put("disabled_reason", "Отключено владельцем"); apps(store).changed()
            ok("disabled" to true)
        }
        server.post("/api/miniapp/report") {
            val a = openable()
            val list = a.optJSONArray("reports") ?: JSONArray().also { a.put("reports", it) }
            if ((0 until list.length()).any { list.getJSONObject(it).optString("by") == me }) fail("already_reported")
            list.put(JSONObject().put("by", me).put("reason", need("reason").take(1000)).put("ts", Store.now()))
            apps(store).changed()
            ok("reports" to list.length())
        }
        server.post("/api/miniapp/submit") {
            val a = openable()
            val values = body.optJSONObject("values") ?: JSONObject()
            if (values.toString().length > 64 * 1024) fail("too_large")
            val id = Channels.nextNumber(store, "miniapp_submission")
            submissions(store).put(id.toString(), JSONObject().put("id", id).put("app_id", a.getString("app_id")).put("sender_pk", me)
                .put("screen", str("screen")).put("values", values).put("created_at", Store.now().toDouble()))
            ok("id" to id)
        }
        server.post("/api/miniapp/submissions") {
            val a = ownApp()
            ok("submissions" to jsonArray(submissions(store).values().filter { it.optString("app_id") == a.getString("app_id") }.sortedByDescending { it.optLong("id") }))
        }
        registerStore(server)
    }

    private fun registerStore(server: Server) {
        // Files of the store (the catalog and packages, signed by the store's publisher): served as they lie.
        server.javalin.get("/api/store/files/{name}") { ctx ->
            val name = ctx.pathParam("name")
            val file = File(File(server.store.dir, "store"), name)
            if (!FILE_NAME.matches(name) || !file.isFile) ctx.status(404).result("") else ctx.contentType("application/octet-stream").result(file.readBytes())
        }
        // StatsParser reads apps: {id: {rating, votes, installs}}.
        server.javalin.get("/api/store/stats") { ctx ->
            val apps = JSONObject()
            synchronized(server.store) {
                val byApp = ratings(server.store).values().groupBy { it.optString("app_id") }
                val installs = events(server.store).values().filter { it.optString("event") == "install" }.groupBy { it.optString("app_id") }
                for (id in byApp.keys + installs.keys) {
                    val r = byApp[id].orEmpty()
                    apps.put(id, JSONObject().put("rating", if (r.isEmpty()) 0.0 else r.sumOf { it.optInt("stars") }.toDouble() / r.size)
                        .put("votes", r.size).put("installs", installs[id].orEmpty().distinctBy { it.optString("user") }.size))
                }
            }
            ctx.contentType("application/json").result(JSONObject().put("apps", apps).toString())
        }
        server.post("/api/store/rate") {
            val app = need("app_id")
            val stars = body.optInt("stars")
            if (stars !in 1..5) fail("bad_stars")
            ratings(store).put("$app|$me", JSONObject().put("app_id", app).put("user", me).put("stars", stars).put("ts", Store.now()))
            ok("stars" to stars)
        }
        server.post("/api/store/my_rating") { ok("stars" to (ratings(store)["${need("app_id")}|$me"]?.optInt("stars") ?: 0)) }
        server.post("/api/store/report") {
            val id = Store.newId(8)
            reports(store).put(id, JSONObject().put("kind", "report").put("app_id", need("app_id")).put("version", str("version"))
                .put("reason", need("reason")).put("text", str("text").take(4000)).put("by", me).put("ts", Store.now()))
            ok("report_id" to id)
        }
        server.post("/api/store/crash") {
            val id = Store.newId(8)
            reports(store).put(id, JSONObject().put("kind", "crash").put("app_id", need("app_id")).put("version", str("version"))
                .put("lios", str("lios")).put("crash_kind", str("kind")).put("message", str("message").take(4000)).put("by", me).put("ts", Store.now()))
            ok("report_id" to id)
        }
        server.post("/api/store/event") {
            val id = Store.newId(8)
            events(store).put(id, JSONObject().put("app_id", need("app_id")).put("version", str("version")).put("event", need("event"))
                .put("user", me).put("ts", Store.now()))
            ok()
        }
    }
}
