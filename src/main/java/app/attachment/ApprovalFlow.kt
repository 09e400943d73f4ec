package app.attachment

import android.content.Context
import android.os.Build
import android.util.Base64
import app.devicekeys.IdentityLog
import app.devicekeys.OpKind
import app.devicekeys.IdentityOps
import app.recovery.PrefsKeyStorage
import app.garrotec.IdentityManager
import app.garrotec.GarrotecIdStatus
import app.prefs.EncryptedPrefs
import app.recovery.KeyPurpose
import app.recovery.RecoveryCrypto
import app.util.HybridCrypto
import app.util.IdentityFactory
import java.security.KeyStore
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/** Linking another device to Garrotec ID, and passkey login. */
object ApprovalFlow {

    val sessionCache = HashMap<String, Any>()

    /**
     * Answers a pending request from another device.
     *
     *   - [withIdentity] false — decline the request.
     *   - request without an agree key — send the device a copy of the
     *     account key, encrypted to its public key.
     *   - otherwise — add the device to the Garrotec ID log (the record is
     *     signed with this device's passkey), then approve.
     *
     * @return error message or null on success.
     */
    fun approveRequest(
        ctx: Context,
        api: GarrotecAPI,
        request: PendingRequest,
        withIdentity: Boolean,
        account: String,
    ): String? {
        if (withIdentity) {
            // A request without an agree key gets the old path: the account master key is wrapped
            // to the request's public key. The master copy is zeroed in finally even when the
            // server rejects the answer or the call throws.
            if (request.agreeKey.isBlank()) {
                val master = CryptoManager.getMasterKey(ctx) ?: return "На этом устройстве нет ключа аккаунта"
                try {
                    val devicePublic = Base64.decode(request.devicePublicKey, Base64.NO_WRAP)
                    val wrapped = HybridCrypto.encrypt(devicePublic, master, RecoveryCrypto.identityLabel)
                    val r = api.approvalAnswer(request.requestId, true, Base64.encodeToString(wrapped, Base64.NO_WRAP), false)
                    if (!r.optBoolean("success")) return r.optString("error").ifBlank { "Не удалось" }
                } finally {
                    master.fill(0)
                }
                return null
            }
            // This local shadows the parameter, so a blank account falls back to
            // IdentityManager.currentAccount for enrolment, the state lookup and the log key.
            val account = account.ifBlank { IdentityManager.currentAccount }
            val enrollStatus = IdentityManager.enrollAccount(ctx, api, account)
            // The approver must itself be enrolled and active in the state for that account.
            // Otherwise it returns before anything is written to the log or answered.
            if (enrollStatus != GarrotecIdStatus.ENROLLED) return "Это устройство само ещё не в Garrotec ID — одобрите его сначала с другого"
            val state = IdentityManager.getState(account) ?: return "Это устройство ещё не вписано в Garrotec ID"
            val deviceId = IdentityManager.getDeviceId(ctx)
            if (!state.isActive(deviceId)) {
                return "Одобрять может только устройство из Garrotec ID"
            }
            val signKey = android.util.Base64.decode(request.devicePublicKey, android.util.Base64.NO_WRAP)
            val agreeKey = android.util.Base64.decode(request.agreeKey, android.util.Base64.NO_WRAP)
            val device = IdentityFactory.createDeviceIdentity(request.deviceName, request.platform, "approved", signKey, agreeKey)
            // The log is only appended to for a device whose id is not yet known. For an already
            // known device this step is skipped and only the approval answer is sent, so answering
            // the same request twice does not add a duplicate record.
            if (!state.known.containsKey(device.id)) {
                // Append an ADD record after the last one of the stored log,
                // signed with this device's passkey.
                val log = (CryptoManager.getVaultPrefs(ctx) as EncryptedPrefs).getString("garrotec_id:log:$account", null) ?: return "Журнал не загружен"
                val oldOps = IdentityLog.parseOps(log)
                // The new ADD record chains onto the last record of the stored log. last() throws
                // if the parsed log has no records, and the record is signed with the same
                // Keystore passkey that registerPasskey creates.
                val ops = IdentityOps.appendRecord(oldOps.last(), OpKind.ADD, device, "", deviceId, passkeySigner(ctx)::sign).toJson()
                val r = api.identityAppend(ops)
                if (!r.optBoolean("success")) {
                    return r.optString("error").ifBlank { "Сервер не принял запись" }
                }
                // The logs are resynced after a successful append so the local state contains the
                // new device before the approval is sent.
                IdentityManager.syncLogs(ctx, api, listOf(account))
            }
            val r = api.approvalAnswer(request.requestId, true, null, true)
            if (!r.optBoolean("success")) return r.optString("error").ifBlank { "Не удалось" }
            return null
        }
        if (!api.approvalAnswer(request.requestId, false, null, false).optBoolean("success")) {
            return "Не удалось"
        }
        return null
    }

    /** Requests from other devices that wait for this device's answer. */
    fun loadPendingRequests(api: GarrotecAPI): List<PendingRequest> {
        val array = api.approvalPending().optJSONArray("requests") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            array.optJSONObject(i)?.let {
                PendingRequest(
                    it.optString("request_id"),
                    it.optString("code"),
                    it.optString("device_name"),
                    it.optString("platform"),
                    it.optString("device_public_key"),
                    it.optString("agree_key"),
                )
            }
        }
    }

    // ------------------------------------------------------------------
    // Passkey
    // ------------------------------------------------------------------

    /** Registers this device's passkey for [pk]. @return error string or null on success. */
    fun registerPasskey(ctx: Context, api: GarrotecAPI, pk: String): String? {
        val refs = SecurityComponents(ctx)
        var handle = refs.findKey("garrotec_passkey_v1", KeyPurpose.SIGN)
        if (handle == null) handle = refs.createKey("garrotec_passkey_v1", KeyPurpose.SIGN)

        val challenge = api.getChallenge(pk).optString("challenge")
        if (challenge.isBlank()) return "Сервер не выдал challenge"

        // The signed message is a fixed purpose tag, then pk, then the server challenge, joined by
        // newlines. The login message below uses a different tag, so one signature cannot serve
        // both purposes.
        val msg = "garrotec-passkey-register\n$pk\n$challenge".toByteArray()
        val signKey = handle as KeystoreEcKey
        val sig = signKey.sign(msg)
        val pubKey = android.util.Base64.encodeToString(signKey.publicKey, android.util.Base64.NO_WRAP)
        val login = android.util.Base64.encodeToString(sig, android.util.Base64.NO_WRAP)

        val r = api.passkeyRegister(pubKey, challenge, login, signKey.keyHandle.name.lowercase())
        if (!r.optBoolean("success")) {
            return r.optString("error").ifBlank { "Не удалось подключить" }
        }
        (CryptoManager.getVaultPrefs(ctx) as EncryptedPrefs).edit()
            .putString("passkey:credential:$pk", r.optString("credential_id"))
            .apply()
        return null
    }

    /** Logs in with the passkey registered for [pk]. */
    fun loginWithPasskey(ctx: Context, api: GarrotecAPI, pk: String): JSONObject {
        val credentialId = findPasskeyCredential(ctx, pk)
            ?: return JSONObject().put("success", false).put("error", "no_passkey")

        // This throws if the passkey alias is missing or is not a private-key entry.
        // findPasskeyCredential above returns null in that case, so this is only reached when the
        // key was seen a moment earlier.
        val signKey = run {
            val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            if (ks.containsAlias("garrotec_passkey_v1")) {
                val entry = ks.getEntry("garrotec_passkey_v1", null)
                if (entry is KeyStore.PrivateKeyEntry) {
                    KeystoreEcKey("garrotec_passkey_v1", KeyPurpose.SIGN, entry.privateKey, entry.certificate.publicKey.encoded)
                } else null
            } else null
        }!!

        val challenge = api.getChallenge(pk).optString("challenge")
        if (challenge.isBlank()) return JSONObject().put("success", false).put("error", "challenge_failed")

        val msg = "garrotec-passkey-login\n$pk\n$challenge".toByteArray()
        val sig = signKey.sign(msg)
        val assertion = android.util.Base64.encodeToString(sig, android.util.Base64.NO_WRAP)

        return api.loginPasskey(pk, credentialId, challenge, assertion)
    }

    /** Revokes the passkey on the server and removes the credential and key locally. */
    fun revokePasskey(ctx: Context, api: GarrotecAPI, pk: String) {
        // A failed server revoke is ignored, so the local credential (and the Keystore key, once
        // no other pk uses it) is removed in any case.
        findPasskeyCredential(ctx, pk)?.let {
            runCatching { api.passkeyRevoke(it) }
        }
        (CryptoManager.getVaultPrefs(ctx) as EncryptedPrefs).edit()
            .remove("passkey:credential:$pk")
            .apply()
        // The passkey key is shared by every pk, so it is only deleted once no credential
        // for any other pk remains on this device.
        val othersRemain = CryptoManager.getVaultPrefs(ctx).all.keys.any { it.startsWith("passkey:credential:") }
        val ks = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        if (!othersRemain && ks.containsAlias("garrotec_passkey_v1")) {
            ks.deleteEntry("garrotec_passkey_v1")
        }
    }

    /** Credential id of the passkey registered for [pk], or null if there is none. */
    fun findPasskeyCredential(ctx: Context, pk: String): String? {
        val cred = (CryptoManager.getVaultPrefs(ctx) as EncryptedPrefs).getString("passkey:credential:$pk", null)
            ?: return null
        // The credential only counts while its signing key is still in the Keystore.
        val purpose = KeyPurpose.SIGN
        val kmpEntry = run {
            val ks = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            if (ks.containsAlias("garrotec_passkey_v1")) {
                val entry = ks.getEntry("garrotec_passkey_v1", null)
                if (entry is java.security.KeyStore.PrivateKeyEntry) {
                    KeystoreEcKey("garrotec_passkey_v1", purpose, entry.privateKey, entry.certificate.publicKey.encoded)
                } else null
            } else null
        }
        // A stored credential is returned only while the garrotec_passkey_v1 private key still
        // exists. After the key is deleted, the credential reads as absent even though it is still
        // in the prefs.
        return if (kmpEntry != null) cred else null
    }

    /** The passkey shown for [pk]: the credential id registered for it, or null if there is none. */
    fun info(ctx: Context, pk: String): String? = findPasskeyCredential(ctx, pk)

    /** This device's passkey signing key, created on first use. */
    fun passkeySigner(ctx: Context): KeystoreEcKey {
        val refs = SecurityComponents(ctx)
        val purpose = KeyPurpose.SIGN
        return (refs.findKey("garrotec_passkey_v1", purpose) ?: refs.createKey("garrotec_passkey_v1", purpose)) as KeystoreEcKey
    }

    /** Polls the approval of [request]; on approval stores the credential or imports the sent identity. */
    fun checkApprovalStatus(context: Context, api: GarrotecAPI, request: ApprovalRequest): String? {
        val signKey = passkeySigner(context)
        val resp = api.approvalStatus(request.requestId, android.util.Base64.encodeToString(signKey.publicKey, android.util.Base64.NO_WRAP))
        val status = resp.optString("status")
        // A blank status is reported as the server error, or as "pending" when there is no error.
        // Any status other than "approved" is passed through to the caller unchanged.
        if (status.isBlank()) return resp.optString("error").ifBlank { "pending" }
        if (status != "approved") return status
        // Approved through Garrotec ID: the server issued a passkey credential.
        val credId = resp.optString("credential_id")
        if (credId.isNotBlank()) {
            (CryptoManager.getVaultPrefs(context) as EncryptedPrefs).edit()
                .putString("passkey:credential:${request.pk}", credId)
                .apply { if (!CryptoManager.hasIdentityKey(context)) putString("garrotec_id:only", request.pk) }
                .apply()
            return "approved_id"
        }
        val wrapped = resp.optString("wrapped_identity")
        if (wrapped.isNotBlank()) {
            // A wrapped_identity without a credential_id means the approval took the key-copy path
            // on the other device. It is refused here, so the decryption code below is not reached
            // after this return.
            return "Одобрило устройство со старой Garrotec — обновите её там и попросите заново"
        }
        // Below API 31 the approval key comes from the software key store.
        val refs = run {
            // From API 31 the approval key is read from AndroidKeyStore. Below that it comes from
            // SoftwareKeyStore. A missing key is reported as "expired".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val ks = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                if (ks.containsAlias("garrotec_approval_v1")) {
                    val entry = ks.getEntry("garrotec_approval_v1", null)
                    if (entry is java.security.KeyStore.PrivateKeyEntry) {
                        KeystoreEcKey("garrotec_approval_v1", KeyPurpose.AGREE, entry.privateKey, entry.certificate.publicKey.encoded)
                    } else null
                } else null
            } else {
                CryptoManager.getVaultPrefs(context).let { p -> PrefsKeyStorage({ p.getString(it, null) }, { k, v -> p.edit().putString(k, v).apply() }) }.findKey("garrotec_approval_v1", KeyPurpose.AGREE)
            }
        }
        if (refs == null) return "expired"

        val identBytes = runCatching {
            val b64 = resp.getString("wrapped_identity")
            val wrappedBytes = Base64.decode(b64, Base64.NO_WRAP)
            HybridCrypto.decrypt(refs, wrappedBytes, RecoveryCrypto.identityLabel)
        }.getOrNull() ?: return "Ответ не расшифровался"

        // Once decrypted, the approval key is dropped whatever the import gives.
        try {
            // Once decrypted, the identity bytes, the approval key and sessionCache are cleared
            // whether the import succeeds, fails or throws, so a second poll can no longer decrypt
            // the same answer and returns "expired".
            return if (CryptoManager.importIdentity(context, identBytes) == null) {
                "Ключ в ответе повреждён"
            } else {
                "approved"
            }
        } finally {
            identBytes.fill(0)
            runCatching {
                val ks = java.security.KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                if (ks.containsAlias("garrotec_approval_v1"))
                    ks.deleteEntry("garrotec_approval_v1")
            }
            sessionCache.clear()
        }
    }

    /** Asks an already linked device to approve this one. */
    fun requestApproval(ctx: Context, api: GarrotecAPI, pk: String): Result<ApprovalRequest> = runCatching {
        val info = IdentityManager.buildDeviceInfo(ctx)
        val resp = api.approvalRequest(pk, android.util.Base64.encodeToString(info.signKey, android.util.Base64.NO_WRAP), android.util.Base64.encodeToString(info.agreeKey, android.util.Base64.NO_WRAP))
        if (!resp.optBoolean("success")) {
            error(resp.optString("error").ifBlank { "Сервер не принял запрос" })
        }
        // getString throws when request_id or code is missing, and runCatching turns that into a
        // failed Result.
        ApprovalRequest(resp.getString("request_id"), resp.getString("code"), pk)
    }

    /** Recovers the identity using the recovery code. @return error string or null on success. */
    fun recoverWithCode(ctx: Context, api: GarrotecAPI, pk: String, code: String): String? {
        val normalized = RecoveryCrypto.normalizeCode(code) ?: return "Это не похоже на код восстановления"
        // Первый проход — только за солью и числом итераций.
        val initial = api.recoveryRestore(pk, null)
        val saltB64 = initial.optString("salt")
        if (saltB64.isBlank()) {
            return "Сервер не ответил"
        }
        val salt = Base64.decode(saltB64, Base64.NO_WRAP)
        // When the server omits the iteration count, 200000 is used.
        val keys = RecoveryCrypto.deriveKeys(normalized, initial.optInt("iterations", 200000), salt)

        // Второй проход несёт verifier; blob приходит только при успехе.
        val reply = api.recoveryRestore(pk, android.util.Base64.encodeToString(keys.verifier, android.util.Base64.NO_WRAP))
        if (!reply.optBoolean("success")) {
            val error = reply.optString("error")
            if (error == "wrong_code") return "Код не подошёл или уже использован"
            if (error == "too_many_attempts") return "Слишком много неверных попыток. Попробуйте завтра"
            return reply.optString("error").ifBlank { "Не удалось" }
        }
        val payload = runCatching {
            // A missing or undecodable blob, or a failed decryption, becomes a null payload rather
            // than an exception.
            RecoveryCrypto.decrypt(Base64.decode(reply.optString("backup_blob"), Base64.NO_WRAP), keys.encryptionKey)
        }.getOrNull() ?: return "Блок не расшифровался"
        try {
            if (CryptoManager.importIdentity(ctx, payload) == null) {
                return "Ключ в блоке повреждён"
            }
            return null
        } finally {
            // The decrypted identity payload is zeroed after the import, on success or failure.
            payload.fill(0)
        }
    }
}
