// Stands in for the app's own server (none can be had): the accounts' keys: the E2EE identity key (crypto/*), the
// key backup encrypted with the user's phrase, and the Garrotec ID device log and agree-key epochs (identity/*).
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

object Keys : Area {
    private fun backups(store: Store) = store.table("backups")
    private fun logs(store: Store) = store.table("identity_logs")
    private fun epochs(store: Store) = store.table("identity_epochs")

    override fun register(server: Server) {
        // PeerCryptoKeys, ensureE2eeIdentity: {crypto_pubkey} of an account (the app names the key field "").
        server.post("/api/crypto/get") {
            val pk = str("public_key", "user_pk", "pk", "")
            val u = Accounts.user(store, pk) ?: fail("user_not_found")
            ok("public_key" to pk, "crypto_pubkey" to u.optString("crypto_pubkey"))
        }
        // GarrotecAPI.publishCryptoKey: signed "GARROTEC_PUBLISH_KEY\n pk \n key" with the key itself; a key the
        // account already has another of is refused (the app never replaces one: ensureE2eeIdentity).
        server.post("/api/crypto/publish") {
            val key = need("crypto_pubkey")
            val current = user.optString("crypto_pubkey")
            if (current.isNotEmpty() && current != key) fail("key_mismatch")
            val sig = str("signature")
            if (sig.isNotEmpty() && !Accounts.verify(key, "GARROTEC_PUBLISH_KEY\n$me\n$key", sig)) fail("invalid_signature")
            user.put("crypto_pubkey", key); Accounts.users(store).changed()
            ok("crypto_pubkey" to key)
        }

        // GarrotecAPI.backupIdentity: the blob (encrypted on the device) and a verifier of the phrase with its salt.
        server.post("/api/crypto/backup") {
            backups(store).put(me, JSONObject().put("backup_blob", need("backup_blob"))
                .put("verifier_salt", need("verifier_salt")).put("verifier", need("verifier"))
                .put("kdf", body.optJSONObject("kdf") ?: JSONObject()).put("created_at", Store.now()))
            ok()
        }
        server.post("/api/crypto/backup/delete") { ok("deleted" to (backups(store).remove(me) != null)) }
        // GarrotecAPI.restoreIdentity: first the salt and kdf (needs_verifier), then the blob for the right verifier.
        server.post("/api/crypto/restore", public = true) {
            val pk = need("public_key")
            val b = backups(store)[pk]?.takeIf { Accounts.user(store, pk) != null } ?: fail("no_backup")
            val verifier = str("verifier")
            if (verifier.isEmpty()) {
                val answer = ok("needs_verifier" to true, "verifier_salt" to b.getString("verifier_salt"))
                b.optJSONObject("kdf")?.takeIf { it.length() > 0 }?.let { answer.put("kdf", it) }
                return@post answer
            }
            Accounts.checkAttempts(b)
            if (verifier != b.getString("verifier")) {
                b.put("failed", b.optInt("failed") + 1); backups(store).changed()
                fail("wrong_passphrase")
            }
            ok("backup_blob" to b.getString("backup_blob"))
        }

        // IdentityManager: the account's signed device log, one record at a time, each chained on the last (seq);
        // the devices verify the signatures (LogVerifier), the server keeps the order.
        server.post("/api/identity/append") {
            val op = body.optJSONObject("op") ?: body.optJSONObject("") ?: body
            if (op.optString("account") != me) fail("wrong_account")
            val row = logs(store).getOrPut(me)
            val ops = row.optJSONArray("ops") ?: JSONArray().also { row.put("ops", it) }
            if (op.optInt("seq", -1) != ops.length()) fail("seq_conflict")
            if (ops.length() > 0 && op.optString("prev").isEmpty()) fail("seq_conflict")
            when (op.optString("kind")) {
                "add" -> if (op.optJSONObject("device")?.optString("id").isNullOrEmpty()) fail("bad_record")
                "revoke" -> if (activeDevices(ops) - op.optString("target") == emptySet<String>()) fail("cannot_revoke_last")
                else -> fail("bad_record")
            }
            ops.put(op); logs(store).changed()
            ok("seq" to op.getInt("seq"))
        }
        server.post("/api/identity/logs") {
            val accounts = body.optJSONArray("accounts") ?: JSONArray()
            val outLogs = JSONObject()
            val outEpochs = JSONObject()
            for (i in 0 until minOf(accounts.length(), 50)) {
                val acc = accounts.optString(i)
                if (acc.isEmpty()) continue
                outLogs.put(acc, logs(store)[acc]?.optJSONArray("ops") ?: JSONArray())
                outEpochs.put(acc, epochs(store)[acc]?.optJSONArray("epochs") ?: JSONArray())
            }
            ok("logs" to outLogs, "epochs" to outEpochs)
        }
        // IdentityManager: a device's new agree key (and ML-KEM key) for an epoch; only a device active in the log.
        server.post("/api/identity/epoch") {
            val e = body.optJSONObject("epoch") ?: fail("missing_epoch")
            if (e.optString("account") != me) fail("wrong_account")
            val ops = logs(store)[me]?.optJSONArray("ops") ?: JSONArray()
            if (e.optString("device") !in activeDevices(ops)) fail("device_not_active")
            val row = epochs(store).getOrPut(me)
            val list = row.optJSONArray("epochs") ?: JSONArray()
            val kept = JSONArray()
            for (i in 0 until list.length()) {
                val old = list.getJSONObject(i)
                if (old.optString("device") == e.optString("device") && old.optInt("epoch") >= e.optInt("epoch")) fail("stale_epoch")
                kept.put(old)
            }
            kept.put(e); row.put("epochs", kept); epochs(store).changed()
            // The app reads whether the ML-KEM key was taken under the name "" (IdentityManager.rotateEpoch).
            val kem = e.optString("kem_key").isNotEmpty()
            ok("kem_accepted" to kem, "" to kem)
        }
    }

    /** Ids of the devices the log leaves active: added and not revoked. */
    private fun activeDevices(ops: JSONArray): Set<String> {
        val active = LinkedHashSet<String>()
        for (i in 0 until ops.length()) {
            val op = ops.getJSONObject(i)
            when (op.optString("kind")) {
                "add" -> op.optJSONObject("device")?.optString("id")?.let { active += it }
                "revoke" -> active -= op.optString("target")
            }
        }
        return active
    }
}
