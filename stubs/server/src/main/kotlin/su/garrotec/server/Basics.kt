// Stands in for the app's own server (none can be had): what the app asks at start (GarrotecApplication,
// ApiClientHolder, GarrotecAPI.checkConnection and serverInfo).
package su.garrotec.server

object Basics : Area {
    const val NAME = "garrotec-standin"

    override fun register(server: Server) {
        // checkConnection counts success or a "server" field as reachable.
        server.route("GET", "/api/status", public = true) {
            ok("server" to NAME, "time" to Store.now(), "users" to Accounts.users(store).values().count { !it.has("deleted_at") })
        }
        server.route("GET", "/api/ping", public = true) { ok("pong" to true, "time" to Store.now()) }
        // ApiClientHolder asks the primary's health once a minute while on a fallback server.
        server.route("GET", "/api/health", public = true) { ok("ok" to true) }
        // syncServerInfo reads ok, ttl_hours and mirrors (none: this server has no mirrors).
        server.route("GET", "/api/server_info", public = true) {
            ok("ok" to true, "name" to NAME, "ttl_hours" to 24, "mirrors" to jsonArray(emptyList()), "time" to Store.now())
        }
    }
}
