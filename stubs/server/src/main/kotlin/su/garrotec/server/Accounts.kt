// Stands in for the app's own server (none can be had): accounts and their sessions (auth/*): registration and
// login with a signature over a challenge made with the identity key the account registered, access and refresh
// tokens, passkeys, login approval from another device, recovery codes, sessions, and account deletion.
package su.garrotec.server

import io.javalin.http.Context
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object Accounts : Area {
    /** Seconds an access token lives (setting garrotec.access.ttl), and a refresh token. */
    private val accessTtl: Long get() = System.getProperty("garrotec.access.ttl", "3600").toLong()
    private const val REFRESH_TTL = 30L * 24 * 3600
    private const val CHALLENGE_TTL = 60L
    /** An account asked to be deleted is purged after this many seconds. */
    private const val PURGE_AFTER = 30L * 24 * 3600

    fun users(store: Store): Table = store.table("users")
    fun sessions(store: Store): Table = store.table("sessions")
    private fun passkeys(store: Store) = store.table("passkeys")
    private fun recovery(store: Store) = store.table("recovery")

    /** Outstanding challenges: challenge -> (account, expiry). */
    private val challenges = ConcurrentHashMap<String, Pair<String, Long>>()
    /** Login approvals asked by new devices, by request id (they live 10 minutes, in memory). */
    private val approvals = ConcurrentHashMap<String, JSONObject>()
    /** Deletion challenges by id: (account, answer, expiry). */
    private val deletionChallenges = ConcurrentHashMap<String, Triple<String, String, Long>>()
    /** Answers of deletions by their Idempotency-Key, so that a retried call gets the same answer. */
    private val deletionsDone = ConcurrentHashMap<String, JSONObject>()

    // ---- helpers for all areas ----

    /** The live account [pk] (not deleted), or null. */
    fun user(store: Store, pk: String): JSONObject? = users(store)[pk]?.takeIf { !it.has("deleted_at") }

    /** The session whose access token is [token], if it is valid now; marks the session and account as used. */
    fun sessionForAccess(store: Store, token: String, ctx: Context? = null): JSONObject? {
        if (token.isEmpty()) return null
        val hash = Store.sha256(token)
        val s = sessions(store).values().firstOrNull { it.optString("access_hash") == hash } ?: return null
        if (s.optLong("access_expires_at") <= Store.now()) {
            if (ctx != null) fail("token_expired", 401, "token_expired")
            return null
        }
        val u = users(store)[s.getString("pk")] ?: return null
        if (u.has("deleted_at")) return null
        s.put("last_used_at", Store.now()); u.put("last_seen", Store.now())
        sessions(store).changed(); users(store).changed()
        return s
    }

    /** Verifies a Base64 SHA256withECDSA [signature] of [message] under the Base64 X.509 EC key [publicKey]. */
    fun verify(publicKey: String, message: String, signature: String): Boolean = runCatching {
        val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
        val s = Signature.getInstance("SHA256withECDSA")
        s.initVerify(key)
        s.update(message.toByteArray(Charsets.UTF_8))
        s.verify(Base64.getDecoder().decode(signature))
    }.getOrDefault(false)

    /** Takes the challenge [challenge] issued for [pk]: fails when unknown, for another account, or expired. */
    fun takeChallenge(pk: String, challenge: String) {
        val (owner, expiry) = challenges.remove(challenge) ?: fail("challenge_mismatch")
        if (owner != pk) fail("challenge_mismatch")
        if (expiry < Store.now()) fail("challenge_expired")
    }

    /** A new session of [pk] for the device the body names; the answer carries its tokens. */
    private fun openSession(call: Call, pk: String): JSONObject {
        val now = Store.now()
        val id = Store.newId(12)
        val session = JSONObject().put("session_id", id).put("pk", pk)
            .put("device_id", call.str("device_id")).put("device_name", call.str("device_name").ifEmpty { "Android" })
            .put("platform", call.str("platform")).put("app_version", call.str("app_version"))
            .put("created_at", now).put("last_used_at", now)
        sessions(call.store).put(id, session)
        return issueTokens(session).put("session_id", id)
    }

    /** New access and refresh tokens of [session] (only their hashes are kept); the fields the app saves. */
    private fun issueTokens(session: JSONObject): JSONObject {
        val access = Store.newId(32)
        val refresh = Store.newId(32)
        val now = Store.now()
        session.put("access_hash", Store.sha256(access)).put("access_expires_at", now + accessTtl)
            .put("refresh_hash", Store.sha256(refresh)).put("refresh_expires_at", now + REFRESH_TTL)
        return ok("access_token" to access, "refresh_token" to refresh,
            "access_expires_at" to now + accessTtl, "refresh_expires_at" to now + REFRESH_TTL)
    }

    /** The login answer: tokens, the username and the user object saveTokensFromResponse reads. */
    private fun loginAnswer(call: Call, u: JSONObject): JSONObject {
        val pk = u.getString("pk")
        if (u.has("deletion_requested_at")) fail("account_deletion_pending")
        return openSession(call, pk).put("username", u.optString("username"))
            .put("user", JSONObject().put("public_key", pk).put("username", u.optString("username")))
    }

    /** Ends every session of [pk] and closes its sockets. */
    fun endSessions(call: Call, pk: String, except: String? = null) {
        sessions(call.store).values().filter { it.optString("pk") == pk && it.optString("session_id") != except }
            .forEach { sessions(call.store).remove(it.getString("session_id")) }
        if (except == null) call.hub.disconnect(pk)
    }

    override fun register(server: Server) {
        purgeDeleted(server.store)

        server.post("/api/auth/challenge", public = true) {
            val pk = need("public_key")
            val challenge = Store.newId(24)
            challenges[challenge] = pk to Store.now() + CHALLENGE_TTL
            ok("challenge" to challenge, "expires_at" to Store.now() + CHALLENGE_TTL)
        }

        // GarrotecViewModelRegister1: the identity key signs "GARROTEC_REGISTER_V2\n pk \n key \n device id".
        server.post("/api/auth/register_v2", public = true) {
            val pk = need("public_key")
            val username = need("username")
            val key = need("crypto_pubkey")
            val deviceId = need("device_id")
            if (!verify(key, "GARROTEC_REGISTER_V2\n$pk\n$key\n$deviceId", need("signature"))) fail("invalid_signature", 401, "invalid_signature")
            users(store)[pk]?.let { if (it.has("deleted_at")) users(store).remove(pk) else fail("already_registered") }
            val now = Store.now()
            val u = JSONObject().put("pk", pk).put("username", username).put("crypto_pubkey", key)
                .put("public_id", Store.newId(6)).put("created_at", now).put("last_seen", now)
            users(store).put(pk, u)
            loginAnswer(this, u)
        }

        // identityLogin: the identity key signs "GARROTEC_LOGIN_V2\n pk \n challenge".
        server.post("/api/auth/login_v2", public = true) {
            val pk = need("public_key")
            val u = user(store, pk) ?: fail("user_not_found")
            val key = u.optString("crypto_pubkey").ifEmpty { fail("no_crypto_key") }
            val challenge = need("challenge")
            takeChallenge(pk, challenge)
            if (!verify(key, "GARROTEC_LOGIN_V2\n$pk\n$challenge", need("signature"))) fail("invalid_signature")
            loginAnswer(this, u)
        }
        // Legacy logins: the app no longer sends them (GarrotecAPI.login/register answer legacy_auth_disabled).
        for (path in listOf("/api/auth/login", "/api/auth/register", "/api/login", "/api/register")) {
            server.post(path, public = true) { fail("legacy_auth_disabled") }
        }

        // ApprovalFlow.loginWithPasskey: the passkey signs "garrotec-passkey-login\n pk \n challenge".
        server.post("/api/auth/login_passkey", public = true) {
            val pk = need("public_key")
            val u = user(store, pk) ?: fail("user_not_found")
            val cred = passkeys(store)[need("credential_id")]?.takeIf { it.optString("pk") == pk } ?: fail("unknown_credential")
            val challenge = need("challenge")
            takeChallenge(pk, challenge)
            if (!verify(cred.getString("public_key"), "garrotec-passkey-login\n$pk\n$challenge", need("signature"))) fail("invalid_signature")
            cred.put("last_used_at", Store.now()); passkeys(store).changed()
            loginAnswer(this, u)
        }

        // AuthInterceptor.refreshSession: rotates both tokens; a refresh token used twice ends the session.
        server.post("/api/auth/refresh", public = true) {
            val token = str("refresh_token").ifEmpty { fail("missing_refresh", 401) }
            val hash = Store.sha256(token)
            val all = sessions(store).values()
            all.firstOrNull { it.optString("old_refresh_hash") == hash }?.let {
                sessions(store).remove(it.getString("session_id"))
                fail("refresh_reuse_detected", 401)
            }
            val s = all.firstOrNull { it.optString("refresh_hash") == hash } ?: fail("invalid_refresh", 401)
            if (s.optLong("refresh_expires_at") <= Store.now()) fail("refresh_expired", 401)
            val u = users(store)[s.getString("pk")]
            if (u == null || u.has("deleted_at")) fail("user_gone", 401)
            if (u.has("deletion_requested_at")) fail("account_deletion_pending", 401)
            s.put("old_refresh_hash", hash).put("last_used_at", Store.now())
            issueTokens(s)
        }

        server.post("/api/auth/logout") {
            sessions(store).remove(session!!.getString("session_id"))
            ok()
        }
        server.post("/api/auth/logout_all") {
            endSessions(this, me)
            ok()
        }

        // AccountSessions reads session_id, device_name, platform, app_version, last_used_at and current.
        server.post("/api/auth/sessions") {
            val mine = session!!.getString("session_id")
            val list = sessions(store).values().filter { it.optString("pk") == me }.sortedByDescending { it.optLong("last_used_at") }
                .map {
                    JSONObject().put("session_id", it.getString("session_id")).put("device_name", it.optString("device_name"))
                        .put("platform", it.optString("platform")).put("app_version", it.optString("app_version"))
                        .put("created_at", it.optLong("created_at")).put("last_used_at", it.optLong("last_used_at"))
                        .put("current", it.getString("session_id") == mine)
                }
            ok("sessions" to jsonArray(list))
        }
        server.post("/api/auth/sessions/revoke") {
            val id = need("session_id")
            val s = sessions(store)[id]?.takeIf { it.optString("pk") == me } ?: fail("session_not_found")
            sessions(store).remove(s.getString("session_id"))
            ok("revoked" to true)
        }

        // ApprovalFlow.registerPasskey: the new passkey signs "garrotec-passkey-register\n pk \n challenge".
        server.post("/api/auth/passkey/register") {
            val key = need("public_key")
            val challenge = need("challenge")
            takeChallenge(me, challenge)
            if (!verify(key, "garrotec-passkey-register\n$me\n$challenge", need("signature"))) fail("invalid_signature")
            ok("credential_id" to addPasskey(store, me, key, str("name"), str("platform"), str("protection")))
        }
        server.post("/api/auth/passkeys") {
            val list = passkeys(store).values().filter { it.optString("pk") == me }.map {
                JSONObject().put("credential_id", it.getString("credential_id")).put("name", it.optString("name"))
                    .put("platform", it.optString("platform")).put("protection", it.optString("protection"))
                    .put("created_at", it.optLong("created_at")).put("last_used_at", it.optLong("last_used_at"))
            }
            ok("passkeys" to jsonArray(list))
        }
        server.post("/api/auth/passkey/revoke") {
            val id = need("credential_id")
            passkeys(store)[id]?.takeIf { it.optString("pk") == me } ?: fail("unknown_credential")
            passkeys(store).remove(id)
            ok("revoked" to true)
        }

        registerApproval(server)
        registerRecovery(server)
        registerDeletion(server)
    }

    private fun addPasskey(store: Store, pk: String, key: String, name: String, platform: String, protection: String): String {
        passkeys(store).values().firstOrNull { it.optString("pk") == pk && it.optString("public_key") == key }
            ?.let { return it.getString("credential_id") }
        val id = Store.newId(16)
        passkeys(store).put(id, JSONObject().put("credential_id", id).put("pk", pk).put("public_key", key)
            .put("name", name.ifEmpty { "Android" }).put("platform", platform).put("protection", protection)
            .put("created_at", Store.now()))
        return id
    }

    /** Login approval (ApprovalFlow): a new device asks, a signed-in device of the account answers. */
    private fun registerApproval(server: Server) {
        server.post("/api/auth/approval/request", public = true) {
            val pk = need("public_key")
            user(store, pk) ?: fail("user_not_found")
            approvals.values.removeIf { it.optLong("expires_at") < Store.now() }
            val id = Store.newId(12)
            val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
            approvals[id] = JSONObject().put("request_id", id).put("code", code).put("pk", pk)
                .put("device_public_key", need("device_public_key")).put("agree_key", str("agree_key"))
                .put("device_name", str("device_name").ifEmpty { "Android" }).put("platform", str("platform"))
                .put("status", "pending").put("expires_at", Store.now() + 600)
            ok("request_id" to id, "code" to code, "expires_at" to Store.now() + 600)
        }
        server.post("/api/auth/approval/pending") {
            val list = approvals.values.filter { it.optString("pk") == me && it.optString("status") == "pending" && it.optLong("expires_at") >= Store.now() }
                .map {
                    JSONObject().put("request_id", it.getString("request_id")).put("code", it.optString("code"))
                        .put("device_name", it.optString("device_name")).put("platform", it.optString("platform"))
                        .put("device_public_key", it.optString("device_public_key")).put("agree_key", it.optString("agree_key"))
                }
            ok("requests" to jsonArray(list))
        }
        server.post("/api/auth/approval/answer") {
            val r = approvals[need("request_id")]?.takeIf { it.optString("pk") == me } ?: fail("request_not_found")
            if (r.optString("status") != "pending" || r.optLong("expires_at") < Store.now()) fail("expired")
            if (!body.optBoolean("approve")) {
                r.put("status", "declined")
                return@post ok("status" to "declined")
            }
            r.put("status", "approved")
            str("wrapped_identity").takeIf { it.isNotEmpty() }?.let { r.put("wrapped_identity", it) }
            // Approved through Garrotec ID: the device's signing key becomes a passkey of the account.
            if (body.optBoolean("register_device")) {
                r.put("credential_id", addPasskey(store, me, r.getString("device_public_key"), r.optString("device_name"), r.optString("platform"), "approved"))
            }
            ok("status" to "approved")
        }
        // ApprovalFlow.checkApprovalStatus: pending, declined, expired or approved (credential_id or wrapped_identity).
        server.post("/api/auth/approval/status", public = true) {
            val r = approvals[need("request_id")] ?: return@post ok("status" to "expired")
            if (r.optString("device_public_key") != str("device_public_key")) fail("request_not_found")
            if (r.optString("status") == "pending" && r.optLong("expires_at") < Store.now()) return@post ok("status" to "expired")
            val answer = ok("status" to r.optString("status"))
            if (r.optString("status") == "approved") {
                r.optString("credential_id").takeIf { it.isNotEmpty() }?.let { answer.put("credential_id", it) }
                r.optString("wrapped_identity").takeIf { it.isNotEmpty() }?.let { answer.put("wrapped_identity", it) }
                approvals.remove(r.getString("request_id"))
            }
            answer
        }
    }

    /**
     * Recovery codes (GarrotecViewModelCreateRecoveryCodesClosure, ApprovalFlow.recoverWithCode): one salt, and per
     * code a verifier and the account key encrypted with it; a right verifier uses its code up and gets its blob.
     */
    private fun registerRecovery(server: Server) {
        server.post("/api/auth/recovery/set") {
            val codes = body.optJSONArray("codes") ?: fail("missing_codes")
            if (codes.length() == 0) fail("missing_codes")
            val list = JSONArray()
            for (i in 0 until codes.length()) {
                val c = codes.optJSONObject(i) ?: fail("bad_codes")
                if (c.optString("verifier").isBlank() || c.optString("blob").isBlank()) fail("bad_codes")
                list.put(JSONObject().put("verifier", c.getString("verifier")).put("blob", c.getString("blob")).put("used", false))
            }
            recovery(store).put(me, JSONObject().put("salt", need("salt")).put("iterations", 200000).put("codes", list).put("created_at", Store.now()))
            ok("total" to list.length())
        }
        server.post("/api/auth/recovery/status") {
            val r = recovery(store)[me] ?: return@post ok("has_set" to false, "unused" to 0, "total" to 0)
            val codes = r.getJSONArray("codes")
            val unused = (0 until codes.length()).count { !codes.getJSONObject(it).optBoolean("used") }
            ok("has_set" to true, "unused" to unused, "total" to codes.length(), "created_at" to r.optLong("created_at"))
        }
        server.post("/api/auth/recovery/restore", public = true) {
            val pk = need("public_key")
            val r = recovery(store)[pk]?.takeIf { user(store, pk) != null } ?: fail("no_recovery")
            val verifier = str("verifier")
            if (verifier.isEmpty()) return@post ok("salt" to r.getString("salt"), "iterations" to r.optInt("iterations", 200000))
            checkAttempts(r)
            val codes = r.getJSONArray("codes")
            val hit = (0 until codes.length()).map { codes.getJSONObject(it) }
                .firstOrNull { !it.optBoolean("used") && it.optString("verifier") == verifier }
            if (hit == null) {
                r.put("failed", r.optInt("failed") + 1); recovery(store).changed()
                fail("wrong_code")
            }
            hit.put("used", true).put("used_at", Store.now()); recovery(store).changed()
            ok("backup_blob" to hit.getString("blob"))
        }
    }

    /** At most 10 wrong answers a day for a row that counts them ("failed", "failed_day"). */
    fun checkAttempts(row: JSONObject) {
        val day = Store.now() / 86400
        if (row.optLong("failed_day") != day) row.put("failed_day", day).put("failed", 0)
        if (row.optInt("failed") >= 10) fail("too_many_attempts")
    }

    /**
     * Account deletion (GarrotecViewModelDeleteAccountClosure): a challenge whose answer the app sends back with the
     * confirmation "DELETE" (as HTTP DELETE /api/account). The account is closed at once (sessions end, logins are
     * refused) and purged after the deadline.
     */
    private fun registerDeletion(server: Server) {
        server.post("/api/account/deletion/challenge") {
            val id = Store.newId(12)
            val answer = Store.newId(16)
            deletionChallenges[id] = Triple(me, answer, Store.now() + 300)
            ok("challenge_id" to id, "challenge_response" to answer, "expires_at" to Store.now() + 300)
        }
        server.route("DELETE", "/api/account") {
            val key = ctx.header("Idempotency-Key").orEmpty()
            if (key.isNotEmpty()) deletionsDone["$me:$key"]?.let { return@route it }
            if (str("confirmation") != "DELETE") fail("confirmation_required")
            val (owner, answer, expiry) = deletionChallenges.remove(need("challenge_id")) ?: fail("challenge_mismatch")
            if (owner != me || answer != str("challenge_response")) fail("challenge_mismatch")
            if (expiry < Store.now()) fail("challenge_expired")
            val deadline = Store.now() + PURGE_AFTER
            user.put("deletion_requested_at", Store.now()).put("purge_at", deadline)
            users(store).changed()
            val reply = ok("purge_deadline" to Instant.ofEpochSecond(deadline).toString())
            if (key.isNotEmpty()) deletionsDone["$me:$key"] = reply
            endSessions(this, me)
            reply
        }
    }

    /** Accounts past their purge deadline lose their data; the row stays as deleted so the key can't be reused by others' lists. */
    private fun purgeDeleted(store: Store) {
        for (u in users(store).values()) {
            if (u.optLong("purge_at", Long.MAX_VALUE) <= Store.now() && !u.has("deleted_at")) {
                val pk = u.getString("pk")
                users(store).put(pk, JSONObject().put("pk", pk).put("deleted_at", Store.now()))
                recovery(store).remove(pk)
                store.table("backups").remove(pk)
            }
        }
        store.flush()
    }
}
