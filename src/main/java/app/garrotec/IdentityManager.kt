/*
 * Keeps each account's device identity from signed device logs and uses it to encrypt and decrypt
 * messages and small secrets with E3 envelopes. syncLogs fetches logs from the server and verifies
 * them. It caches each resulting state in memory, stores the log and the published epoch keys in
 * vault preferences, and resets the account when verification fails. getState and getEpochs
 * rebuild from those preferences when the memory cache is empty. The encrypt, sign and rotate
 * calls act only when this device is active in the current account's state. init or enrollAccount
 * must set appContext and currentAccount before the preference-backed lookups can return anything.
 */
package app.garrotec

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Base64
import app.attachment.ApprovalFlow
import app.attachment.CryptoManager
import app.attachment.MediaCacheUtils
import app.attachment.SecurityComponents
import app.ui.compose.Agreement
import app.ui.compose.BotCallHandler
import app.devicekeys.AgreeEpoch
import app.devicekeys.CodecUtil
import app.devicekeys.DeviceRecord
import app.devicekeys.E3Envelope
import app.devicekeys.IdentityLog
import app.devicekeys.IdentityOp
import app.devicekeys.IdentityState
import app.devicekeys.KemCrypto
import app.devicekeys.OpKind
import app.devicekeys.ProtocolException
import app.devicekeys.IdentityOps
import ui.lios.MapValueLookup
import app.recovery.PrivateKeyHandle
import app.recovery.KeyPurpose
import app.recovery.KeyStorage
import app.recovery.PrefsKeyStorage
import app.util.EpochCodec
import app.util.HybridCrypto
import app.util.IdentityFactory
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/**
 * garrotec ID: per-account signed device logs, device keys and E3 encryption.
 *
 * Account states are built from the signed logs fetched by sync and cached.
 * No TOFU: a peer without active devices is untrusted.
 */
object IdentityManager {

    /**
     * Application context used by lookups that take no Context argument; while it is null, isReset
     * reports false and getState and getEpochs return nothing.
     */
    @JvmField
    @Volatile
    var appContext: Context? = null

    /**
     * Preference key prefixes; the account name or epoch number is appended, so each account or
     * epoch gets its own entry.
     */
    private const val PREFS_LOG = "garrotec_id:log:"
    private const val PREFS_EPOCHS = "garrotec_id:epochs:"
    private const val PREFS_MY_EPOCHS = "garrotec_id:my_epochs"
    private const val PREFS_PIN = "garrotec_id:pin:"

    /**
     * Verified account states. getState fills this from the stored log, and syncLogs replaces
     * entries directly after verifying a fetched log.
     */
    @JvmField
    val statesByAccount = ConcurrentHashMap<String, IdentityState>()
    /**
     * Published agree epochs per account, keyed by device id, each holding the latest epoch that
     * device published.
     */
    @JvmField
    val epochsByAccount = ConcurrentHashMap<String, Map<String, AgreeEpoch>>()
    // Agree keys by epoch, cached for the session
    @JvmField
    val agreeKeysByEpoch = ConcurrentHashMap<Int, PrivateKeyHandle>()
    // Device's own KEM secrets by epoch
    @JvmField
    val kemSecretsByEpoch = ConcurrentHashMap<Int, ByteArray>()
    // Correspondence account by the peer's crypto key
    @JvmField
    val accountsByPeerKey = ConcurrentHashMap<String, String>()

    /**
     * Holds either an account name or a boolean; isOnlyAccount reads both forms.
     */
    private val PREFS_ONLY = "garrotec_id:only"

    /**
     * Prefix of the per-account reset flag. While the flag is set, getState returns null even if a
     * state is cached.
     */
    private const val PREFS_RESET = "garrotec_id:reset:"

    // An account marked as reset has its stored log ignored until a fresh log verifies.
    private fun isReset(account: String): Boolean {
        // Without a context the flag cannot be read, so the account is treated as not reset.
        val ctx = appContext ?: return false
        // The flag defaults to false, so an account never marked by resetAccount or syncLogs
        // counts as not reset.
        return CryptoManager.getVaultPrefs(ctx).getBoolean(PREFS_RESET + account, false)
    }

    // The flag may be stored as the account name or, in older form, as a boolean.
    @JvmStatic
    fun isOnlyAccount(context: Context): Boolean {
        // getString throws if the value was stored as a boolean; runCatching turns that into null,
        // which falls through to the boolean read.
        val prefs = CryptoManager.getVaultPrefs(context)
        val value = runCatching { prefs.getString(PREFS_ONLY, null) }.getOrNull()
            ?: return runCatching { prefs.getBoolean(PREFS_ONLY, false) }.getOrDefault(false)
        // A stored name matches when no account is signed in yet or when it equals currentAccount;
        // an empty stored name yields false.
        return value.isNotEmpty() && (currentAccount.isEmpty() || value == currentAccount)
    }

    /**
     * Prefix of stored KEM seeds; the epoch number is appended, as in rotateEpoch.
     */
    private const val PREFS_KEM = "garrotec_id:kem:"

    /** Binds the manager to the application and the signed-in account before any other call. */
    @JvmStatic
    fun init(context: Context, account: String) {
        // The application context is stored, not the given one, so an activity passed here is not
        // kept alive.
        appContext = context.applicationContext
        // A blank account leaves any previous currentAccount in place.
        if (account.isNotBlank()) currentAccount = account
    }

    /**
     * The id is the first 16 hex characters of the SHA-256 of the passkey public key, which is 8
     * bytes of the hash.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val signer = ApprovalFlow.passkeySigner(context)
        val hash = CodecUtil.sha256(signer.publicKey)
        return CodecUtil.toHex(hash).take(16)
    }

    /** True if this device is active in the current account's log. */
    @JvmStatic
    fun isEnrolled(application: Application): Boolean {
        // Any exception from state loading or key access is reported as not enrolled.
        return runCatching { getState(currentAccount)?.isActive(getDeviceId(application)) == true }
            .getOrElse { false }
    }

    /**
     * Builds this device's record from the passkey signing key and the long-lived agree key.
     */
    @JvmStatic
    fun buildDeviceInfo(context: Context): DeviceRecord {
        val signer = ApprovalFlow.passkeySigner(context)
        val agreeKey = getAgreeKey(context)
        // Of the two key handles, the one with the higher enum ordinal supplies the protection
        // label; an empty list cannot occur, so the elvis fallback only guards the nullable type.
        val keyType = listOf(signer.keyHandle, agreeKey.keyHandle)
            .maxByOrNull { it.ordinal }
            ?.label
            ?: signer.keyHandle.label
        return IdentityFactory.createDeviceIdentity(
            name = Build.MODEL ?: "Android",
            platform = "android",
            protection = keyType,
            signKey = signer.publicKey,
            agreeKey = agreeKey.publicKey
        )
    }

    // ─── Account state ────────────────────────────────────────

    @JvmStatic
    fun getState(account: String): IdentityState? {
        // The reset check runs before the cache lookup, so a reset account stays hidden even if a
        // stale state is still cached.
        if (isReset(account)) return null
        statesByAccount[account]?.let { return it }
        val ctx = appContext ?: return null
        val prefs = CryptoManager.getVaultPrefs(ctx)
        val stored = prefs.getString(PREFS_LOG + account, null) ?: return null
        // Any parse or build failure yields null and nothing is cached, so the next call tries the
        // stored log again.
        val state = runCatching {
            IdentityLog.buildState(account, IdentityLog.parseOps(stored))
        }.getOrNull() ?: return null
        statesByAccount[account] = state
        return state
    }

    /**
     * The returned map is keyed by device id.
     */
    @JvmStatic
    fun getEpochs(account: String): Map<String, AgreeEpoch> {
        // A cached map is returned even when empty, so callers see a new epoch only after
        // rotateEpoch or storeEpochs replaces the entry.
        epochsByAccount[account]?.let { return it }
        val ctx = appContext ?: return emptyMap()
        val result = runCatching {
            // The returns inside runCatching exit getEpochs itself, so a missing stored array or
            // missing state is not cached and is retried next call. A thrown exception is caught
            // instead and caches an empty map.
            val stored = CryptoManager.getVaultPrefs(ctx).getString(PREFS_EPOCHS + account, null)
                ?: return emptyMap()
            val arr = JSONArray(stored)
            val state = getState(account) ?: return emptyMap()
            val records = (0 until arr.length()).map { EpochCodec.parseEpochRecord(arr.getJSONObject(it)) }
            // Only epochs that EpochCodec keeps against the current state end up in the result.
            EpochCodec.latestEpochsByAccount(state, records, MapValueLookup(emptyMap(), 2))
        }.getOrElse { emptyMap() }
        epochsByAccount[account] = result
        return result
    }

    // ─── Agree keys ──────────────────────────────────

    @JvmStatic
    fun getAgreeKey(context: Context): PrivateKeyHandle {
        // Lets the key path work before init has been called.
        if (appContext == null) {
            appContext = context.applicationContext
        }
        val storage = createKeyStorage(context)
        // A single fixed alias is used, so the key is created once and found on every later call.
        return storage.findKey("garrotec_id_agree_v1", KeyPurpose.AGREE)
            ?: storage.createKey("garrotec_id_agree_v1", KeyPurpose.AGREE)
    }

    // Keystore-backed storage on API 31+, preference-backed storage below.
    @JvmStatic
    fun createKeyStorage(context: Context): KeyStorage {
        // VERSION_CODES.S is API level 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return SecurityComponents(context)
        }
        val preferences = CryptoManager.getVaultPrefs(context)
        // The fallback storage reads and writes through the vault preferences; writes use apply,
        // so they are asynchronous.
        return PrefsKeyStorage({ preferences.getString(it, null) }, { k, v -> preferences.edit().putString(k, v).apply() })
    }

    /**
     * Reads this device's own epoch list; a missing value parses as an empty array, and any parse
     * failure yields an empty list.
     */
    @JvmStatic
    fun loadMyEpochs(context: Context): List<EpochRecord> = runCatching {
        val arr = JSONArray(
            CryptoManager.getVaultPrefs(context).getString(PREFS_MY_EPOCHS, "[]")
        )
        (0 until arr.length()).map {
            val obj = arr.getJSONObject(it)
            val epoch = obj.getInt("")
            EpochRecord(obj.getLong(""), obj.optLong("replaced_at"), obj.optBoolean(""), epoch)
        }
    }.getOrElse { emptyList() }

    /**
     * Overwrites the whole list; the order of entries follows the list passed in.
     */
    @JvmStatic
    fun saveMyEpochs(application: Application, epochs: List<EpochRecord>) {
        val arr = JSONArray()
        epochs.forEach {
            arr.put(JSONObject()
                .put("", it.epoch).put("", it.createdAt)
                .put("replaced_at", it.replacedAt).put("", it.retired))
        }
        CryptoManager.getVaultPrefs(application).edit().putString(PREFS_MY_EPOCHS, arr.toString()).apply()
    }

    // ─── Enrollment ────────────────────────────────────

    /**
     * Create or verify account state.
     */
    @JvmStatic
    fun enrollAccount(context: Context, api: GarrotecAPI, account: String): GarrotecIdStatus {
        // Sets the same context and account as init so later calls in this method can read
        // preferences.
        appContext = context.applicationContext
        if (account.isNotBlank()) currentAccount = account
        // Syncing first means an existing log on the server is used instead of starting a second
        // one.
        syncLogs(context, api, listOf(account))
        val device = buildDeviceInfo(context)
        val existing = getState(account)
        val deviceId = device.id
        // No log exists, so this device starts one: operation seq 0 of kind ADD, naming itself as
        // both subject and actor, signed with its own passkey.
        if (existing == null) {
            val signer = ApprovalFlow.passkeySigner(context)
            val sign = signer::sign
            val ts = System.currentTimeMillis()
            val sig = sign(IdentityOps.signingBytes(account, 0, "", OpKind.ADD, device, "", device.id, ts))
            val op = IdentityOp(account, 0, "", OpKind.ADD, device, "", device.id, ts, sig)
            // A network exception is reported as OFFLINE.
            val response = runCatching { api.identityAppend(op.toJson()) }.getOrNull()
                ?: return GarrotecIdStatus.OFFLINE
            if (!response.optBoolean("success")) {
                // seq_conflict means the server already has an entry at seq 0, so this device must
                // be approved by one already in the log.
                return if (response.optString("error") == "seq_conflict") GarrotecIdStatus.NEEDS_APPROVAL
                else GarrotecIdStatus.OFFLINE
            }
            // The status is taken from the re-fetched, verified log, not from the server's success
            // flag.
            syncLogs(context, api, listOf(account))
            return if (getState(account)?.isActive(deviceId) == true) GarrotecIdStatus.ENROLLED
            else GarrotecIdStatus.OFFLINE
        }
        // state exists — this device is enrolled only if the log lists it as active
        return if (existing.isActive(deviceId)) GarrotecIdStatus.ENROLLED else GarrotecIdStatus.NEEDS_APPROVAL
    }

    /** Fetch logs for accounts we have no state for yet. */
    @JvmStatic
    fun fetchMissingStates(context: Context, api: GarrotecAPI, accounts: List<String>) {
        // Blank names, accounts that already have state and duplicates are dropped before
        // fetching.
        val missing = accounts.filter { it.isNotBlank() && getState(it) == null }.distinct()
        if (missing.isEmpty()) return
        syncLogs(context, api, missing)
    }

    // ─── Reset ───────────────────────────────────

    /**
     * Mark an account as reset and drop its cached state, so its stored log
     * no longer unlocks encryption.
     */
    @JvmStatic
    fun resetAccount(context: Context, account: String) {
        // Written with apply, so the flag reaches storage asynchronously; getState may still read
        // the old value in the meantime.
        CryptoManager.getVaultPrefs(context).edit()
            .putBoolean(PREFS_RESET + account, true)
            .apply()
        // Removing the cache entry forces the next getState to read preferences, where the reset
        // flag makes it return null.
        statesByAccount.remove(account)
    }

    /** Delete this device's epoch keys and KEM secrets and clear cached epochs. */
    @JvmStatic
    fun clearLocalData(context: Context) {
        // Only agree keys of epochs listed in this device's epoch records are deleted; the
        // long-lived agree key is not touched.
        val keyStorage = createKeyStorage(context)
        for (record in loadMyEpochs(context)) {
            runCatching { keyStorage.delete("garrotec_id_agree_e" + record.epoch) }
        }
        agreeKeysByEpoch.clear()
        epochsByAccount.clear()
        // Secrets are zero-filled before the map is cleared, so the arrays no longer hold key
        // bytes.
        for (secret in kemSecretsByEpoch.values) {
            secret.fill(0)
        }
        kemSecretsByEpoch.clear()
        val prefs = CryptoManager.getVaultPrefs(context)
        // The epoch list and the KEM refusal time are removed by exact key; the stored epochs and
        // KEM seeds are removed by prefix in the loop below.
        val editor = prefs.edit().remove(PREFS_MY_EPOCHS).remove("garrotec_id:kem_refused_at")
        prefs.all.keys
            .filter { it.startsWith(PREFS_EPOCHS) || it.startsWith(PREFS_KEM) }
            .forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * Returns null on success, or a message describing why the revocation was not accepted.
     */
    @JvmStatic
    fun revokeDevice(context: Context, api: GarrotecAPI, account: String, deviceId: String): String? {
        val stored = CryptoManager.getVaultPrefs(context).getString(PREFS_LOG + account, null)
            ?: return "Журнал не загружен"
        // The new record is chained to the last operation of the stored log.
        val last = IdentityLog.parseOps(stored).last()
        val signer = ApprovalFlow.passkeySigner(context)
        // The REVOKE record names the target device and this device as actor, and is signed with
        // this device's passkey.
        val next = IdentityOps.appendRecord(last, OpKind.REVOKE, null, deviceId, getDeviceId(context), signer::sign)
        val response = api.identityAppend(next.toJson())
        if (!response.optBoolean("success")) {
            // The server refuses to revoke an account's last device; that case gets its own
            // message.
            if (response.optString("error") == "cannot_revoke_last") {
                return "Последнее устройство аккаунта отозвать нельзя"
            }
            // Other server errors are passed through, with a generic message when the error text
            // is blank.
            return response.optString("error").ifBlank { "Сервер не принял запись" }
        }
        // The local state changes only through the re-fetched, verified log.
        syncLogs(context, api, listOf(account))
        return null
    }

    // ─── Encryption / decryption ─────────────────────────────────

    /**
     * Encrypt [text] to the peer's and this account's active devices.
     * With [useKem] the KEM keys are tried first; a failure or a result longer
     * than [maxLength] falls back to encryption without them.
     * Returns null if the peer is unknown or this device is not enrolled.
     */
    @JvmStatic
    fun encryptWithKeys(
        context: Context,
        peerCryptoKey: String,
        text: String,
        useKem: Boolean,
        maxLength: Int
    ): String? {
        // Returns null at each of these checks, so the result is null for an unknown peer key, a
        // peer with no state or no active devices, or this device not active in its own account.
        val peerAccount = accountsByPeerKey[peerCryptoKey] ?: return null
        val peerState = getState(peerAccount) ?: return null
        if (peerState.active.isEmpty()) return null
        val selfState = getState(currentAccount) ?: return null
        val sender = getDeviceId(context)
        if (!selfState.isActive(sender)) return null
        return runCatching {
            val peerKeys = getEpochs(peerAccount)
            val selfKeys = getEpochs(currentAccount)
            // Each active device is paired with its published epoch agree key when one exists;
            // devices without an epoch are encrypted to as they are.
            val peerReceivers = peerState.active.map { active -> peerKeys[active.id]?.copyWithAgreeKey(active) ?: active }
            val selfReceivers = selfState.active.map { active -> selfKeys[active.id]?.copyWithAgreeKey(active) ?: active }
            // The sender's own account's devices are receivers too, so this account's other
            // devices can read what was sent.
            val receivers = peerReceivers + selfReceivers
            val allEpochs = peerKeys.values + selfKeys.values
            // If a device id appeared in both maps, the entry from this account's epochs would win
            // because it comes later.
            val epochByDevice = allEpochs.associate { record -> record.device to record.epoch }
            val kem = if (!useKem) {
                emptyMap<String, ByteArray>()
            } else {
                // Only epochs that carry a KEM public key contribute, so an empty map skips the
                // KEM attempt entirely.
                allEpochs.mapNotNull { record -> record.kemKey?.let { record.device to it } }.toMap()
            }
            // The KEM result is used only if it succeeds and fits in maxLength. Otherwise, for
            // example with 70,000 characters against a 60,000 limit, the call is repeated without
            // KEM keys.
            kem.takeIf { it.isNotEmpty() }?.let { kemKeys ->
                runCatching {
                    E3Envelope.encrypt(text, currentAccount, sender, peerAccount, receivers, ApprovalFlow.passkeySigner(context)::sign, epochByDevice, kemKeys)
                }.getOrNull()?.takeIf { it.length <= maxLength }
            } ?: E3Envelope.encrypt(text, currentAccount, sender, peerAccount, receivers, ApprovalFlow.passkeySigner(context)::sign, epochByDevice, emptyMap())
        }.getOrNull()
    }

    /**
     * KEM is tried only when bit value 8 of sizeHint is clear. For example, 4 gives 4 and 8 = 0,
     * so KEM is used; 12 gives 8, so it is not. The output limit is 60,000 characters.
     */
    @JvmStatic
    fun encryptMessage(context: Context, peerCryptoKey: String, plaintext: String, sizeHint: Int): String? =
        encryptWithKeys(context, peerCryptoKey, plaintext, sizeHint and 8 == 0, 60_000)

    /** Encrypt a small secret (media key, file key) to the correspondence. */
    @JvmStatic
    fun encryptSecret(sizeHint: Int, context: Context, peerCryptoKey: String, purpose: String, secret: ByteArray): String? =
        encryptWithKeys(context, peerCryptoKey, "garrotec-secret/1\n$purpose\n${Base64.encodeToString(secret, Base64.NO_WRAP)}", true, sizeHint)

    /**
     * Encrypt a drive file key to this account's own devices
     * (sender and recipient are both the current account).
     * null = this device is not enrolled.
     */
    @JvmStatic
    fun encryptDriveSecret(context: Context, secret: ByteArray): String? {
        // Here this account is both sender and recipient, so only its own active devices receive
        // the secret.
        val state = getState(currentAccount) ?: return null
        if (state.active.isEmpty()) return null
        val sender = getDeviceId(context)
        if (!state.isActive(sender)) return null
        val plaintext = "garrotec-secret/1\ndrive\n" + Base64.encodeToString(secret, Base64.NO_WRAP)
        return runCatching {
            val myEpochs = getEpochs(currentAccount)
            val receivers = state.active.map { dev ->
                myEpochs[dev.id]?.copyWithAgreeKey(dev) ?: dev
            }
            val peerEpochs = myEpochs.values.associate { it.device to it.epoch }
            // KEM is always attempted; unlike encryptWithKeys, it falls back only when encryption
            // throws, and there is no length limit.
            val peerKem = myEpochs.values
                .mapNotNull { e -> e.kemKey?.let { e.device to it } }.toMap()
            runCatching {
                E3Envelope.encrypt(
                    plaintext, currentAccount, sender, currentAccount, receivers,
                    ApprovalFlow.passkeySigner(context)::sign, peerEpochs, peerKem
                )
            }.getOrElse {
                // KEM failed: encrypt again without KEM keys.
                E3Envelope.encrypt(
                    plaintext, currentAccount, sender, currentAccount, receivers,
                    ApprovalFlow.passkeySigner(context)::sign, peerEpochs, emptyMap()
                )
            }
        }.getOrNull()
    }

    /** Sign data as this device. Returns "<deviceId>:<sig>" or null if not enrolled. */
    @JvmStatic
    fun signData(context: Context, data: ByteArray): String? {
        // Returns null when this device is not active in the current account or when signing
        // throws.
        return runCatching {
            val deviceId = getDeviceId(context)
            val state = getState(currentAccount)
            if (state?.isActive(deviceId) != true) return@runCatching null
            val b64 = CodecUtil.encoder.encodeToString(
                ApprovalFlow.passkeySigner(context).sign(data)
            )
            "" + deviceId + ":" + b64
        }.getOrNull()
    }

    /**
     * Decrypt a received message. Its sender must be the given account
     * or the current one.
     */
    fun decryptMessage(context: Context, envelope: String, account: String): String? {
        // The last constructor arguments differ between the three decrypt methods; everything else
        // passed to decrypt is the same.
        return runCatching {
            val decrypted = E3Envelope.decrypt(
                envelope, getDeviceId(context),
                BotCallHandler(context, 1),
                Agreement(context, 3),
                StringMapper(this, 1)
            )
            // Sender must be the correspondence account or this account
            if (decrypted.sender != account && decrypted.sender != currentAccount) return@runCatching null
            // Exceptions from decryption also lead to null through runCatching.
            decrypted.plaintext
        }.getOrNull()
    }

    /**
     * Decrypt our drive secret: accepts records only from self
     * (sender==recipient==currentAccount) — the secret cannot come from a peer.
     */
    fun decryptDriveSecret(context: Context, envelope: String): ByteArray? {
        return runCatching {
            val decrypted = E3Envelope.decrypt(
                envelope, getDeviceId(context),
                BotCallHandler(context, 1),
                Agreement(context, 3),
                StringMapper(this, 0)
            )
            // Both sender and recipient must be this account, so an envelope a peer addressed to
            // this account is refused.
            if (decrypted.sender != currentAccount || decrypted.recipient != currentAccount) return@runCatching null
            val parts = decrypted.plaintext.split('\n')
            // The plaintext must use the layout built by encryptDriveSecret with purpose drive.
            if (parts.size != 3 || parts[0] != "garrotec-secret/1" || parts[1] != "drive") return@runCatching null
            Base64.decode(parts[2], Base64.NO_WRAP)
        }.getOrNull()
    }

    /**
     * Returns the secret for the given purpose, or null when decryption fails, the sender is not
     * this account or the peer mapped from peerCryptoKey, or the plaintext layout or purpose does
     * not match.
     */
    fun decryptSecret(context: Context, envelope: String, purpose: String, peerCryptoKey: String): ByteArray? {
        return runCatching {
            // Only purpose katt is cached, keyed by the envelope. A cache hit returns the bytes
            // without decrypting or checking the sender again.
            val cached = when (purpose) {
                "katt" -> MediaCacheUtils.readCachedBytes(context, envelope)
                else -> null
            }
            cached ?: run {
                val decrypted = E3Envelope.decrypt(
                    envelope, getDeviceId(context),
                    BotCallHandler(context, 1),
                    Agreement(context, 3),
                    StringMapper(this, 2)
                )
                // peer authentication: sender must be one of the chat pair accounts
                val peerAccount = accountsByPeerKey[peerCryptoKey]
                // When peerCryptoKey maps to no account, only envelopes sent by this account are
                // accepted.
                if (decrypted.sender != currentAccount &&
                    (peerAccount == null || decrypted.sender != peerAccount)
                ) return@runCatching null
                val parts = decrypted.plaintext.split('\n')
                if (parts.size != 3 || parts[0] != "garrotec-secret/1" || parts[1] != purpose) return@runCatching null
                Base64.decode(parts[2], Base64.NO_WRAP).also {
                    // The cache is written only after the sender and layout checks pass.
                    if (purpose == "katt") MediaCacheUtils.writeCacheFile(context, envelope, it)
                }
            }
        }.getOrNull()
    }

    // ─── Epochs ───────────────────────────────────

    @JvmStatic
    fun rotateEpoch(application: Application, api: GarrotecAPI): Int {
        val now = System.currentTimeMillis()
        // The account is read once, so a change of currentAccount during the network call does not
        // mix two accounts.
        val accountSnapshot = currentAccount.takeIf { it.isNotBlank() } ?: return 0
        val device = getDeviceId(application)
        if (getState(accountSnapshot)?.isActive(device) != true) return 0
        var myEpochs = loadMyEpochs(application)
        val keyStorage = createKeyStorage(application)
        val active = myEpochs.maxByOrNull { it.epoch }
        // Failing to read the refusal time counts as 0, which lets a retry happen at once.
        val kemRefusedAt = runCatching {
            CryptoManager.getVaultPrefs(application).getLong("garrotec_id:kem_refused_at", 0)
        }.getOrDefault(0L)
        // The latest epoch has no KEM key and a day has passed since the last refusal
        val retryKem = active != null
            && !active.retired
            && now - kemRefusedAt >= 24L * 60 * 60 * 1000
        // Rotation also happens when no epoch exists or the newest is at least 604,800,000 ms (7
        // days) old.
        val needRotate = active == null
            || now - active.createdAt >= 7L * 24L * 60 * 60 * 1000
            || retryKem
        if (needRotate) {
            // The new number is one above the larger of the local and the published epoch. For
            // example, local 3 and published 5 give 6, so a number is not reused after local data
            // was cleared.
            val next = (active?.epoch ?: 0).coerceAtLeast(getEpochs(accountSnapshot)[device]?.epoch ?: 0) + 1
            val alias = "garrotec_id_agree_e$next"
            val agreeKey = keyStorage.createKey(alias, KeyPurpose.AGREE)
            // KEM generation failure is not fatal; the epoch is then published without a KEM key.
            val kemPair = runCatching { KemCrypto.generateKeyPair() }.getOrNull()
            kemPair?.let {
                CryptoManager.getVaultPrefs(application).edit()
                    .putString(PREFS_KEM + next, Base64.encodeToString(it.seed, Base64.NO_WRAP))
                    // Stored synchronously before the epoch is published.
                    .commit()
            }
            // The signature covers account, device, epoch number, agree public key and time; a
            // second signature also covers the KEM public key.
            val agreePublic = agreeKey.publicKey
            val sign = ApprovalFlow.passkeySigner(application)::sign
            val sigPayload =
                EpochCodec.encodeEpochFile(accountSnapshot, device, next, agreePublic, now)
            val sig = sign(sigPayload)
            val kemSig = kemPair?.let {
                sign(EpochCodec.encodeKemEpochFile(accountSnapshot, device, next, agreePublic, it.publicKey, now))
            }
            val epoch = AgreeEpoch(accountSnapshot, device, next, agreePublic, now, sig, kemPair?.publicKey, kemSig)
            val response = runCatching { api.identityEpoch(epoch.toJson()) }.getOrNull()
            // The empty-string flag read from the response, together with a KEM pair, decides
            // whether the KEM key counts as accepted.
            if (response != null && response.optBoolean("success")) {
                val kemAccepted = kemPair != null && response.optBoolean("")
                // A refused or missing KEM key drops the stored seed and records the time, which
                // holds back retryKem for a day.
                if (!kemAccepted) {
                    discardKemSecret(application, next)
                    CryptoManager.getVaultPrefs(application).edit()
                        .putLong("garrotec_id:kem_refused_at", now)
                        .apply()
                }
                kemPair?.seed?.takeIf { kemAccepted }?.let { kemSecretsByEpoch[next] = it }
                // Without an accepted KEM key the epoch is kept without it.
                val cached = if (kemAccepted) epoch else epoch.withoutKem()
                // Every record not yet replaced gets replacedAt set to now, and the new record is
                // appended with replacedAt 0.
                val rotated = myEpochs.map {
                    if (it.replacedAt == 0L) EpochRecord(it.createdAt, now, it.retired, it.epoch) else it
                } + EpochRecord(now, 0, kemAccepted, next)
                saveMyEpochs(application, rotated)
                agreeKeysByEpoch[next] = agreeKey
                // The memory cache and the stored epochs both get this device's new epoch, without
                // a refused KEM key.
                epochsByAccount[accountSnapshot] = getEpochs(accountSnapshot) + (device to cached)
                CryptoManager.getVaultPrefs(application).edit()
                    .putString(PREFS_EPOCHS + accountSnapshot,
                        JSONArray(getEpochs(accountSnapshot).values.map { it.toJson() }).toString())
                    .apply()
                myEpochs = rotated
            } else {
                // Not published: drop the new agree key and KEM secret
                runCatching { keyStorage.delete(alias) }
                kemPair?.let { discardKemSecret(application, next) }
            }
        }
        // Records replaced at least 2,592,000,000 ms (30 days) ago are dropped with their agree
        // key and KEM secret. This includes a replaced record from a failed publish attempt being
        // retried.
        val (retired, kept) = myEpochs.partition {
            it.replacedAt > 0 && now - it.replacedAt >= 30L * 24L * 60 * 60 * 1000
        }
        if (retired.isNotEmpty()) {
            for (gone in retired) {
                runCatching { keyStorage.delete("garrotec_id_agree_e" + gone.epoch) }
                agreeKeysByEpoch.remove(gone.epoch)
                discardKemSecret(application, gone.epoch)
            }
            saveMyEpochs(application, kept)
        }
        return current(kept)
    }

    /**
     * Highest epoch number in the list, or 0 for an empty list.
     */
    private fun current(epochs: List<EpochRecord>): Int = epochs.maxOfOrNull { it.epoch } ?: 0

    @JvmStatic
    fun discardKemSecret(application: Application, epoch: Int) {
        // The in-memory secret is zero-filled before the stored seed is removed.
        kemSecretsByEpoch.remove(epoch)?.fill(0)
        CryptoManager.getVaultPrefs(application).edit()
            .remove(PREFS_KEM + epoch)
            .apply()
    }

    /**
     * Returns a map from account to problem message for accounts whose logs were reset or failed
     * verification.
     */
    @JvmStatic
    fun syncLogs(context: Context, api: GarrotecAPI, accounts: List<String>): HashMap<String, String> {
        val problems = HashMap<String, String>()
        val wanted = accounts.filter { it.isNotBlank() }.distinct()
        // Accounts are requested in batches of 50. A batch that throws or has no logs object is
        // skipped without a problem entry.
        for (batch in wanted.chunked(50)) {
            val response = runCatching { api.identityLogs(batch) }.getOrNull() ?: continue
            val logs = response.optJSONObject("logs") ?: continue
            for (account in batch) {
                val ops = logs.optJSONArray(account) ?: continue
                // An empty log resets the account only if it has a stored PIN; otherwise it is
                // ignored.
                if (ops.length() == 0) {
                    // Empty log for an account with a stored PIN: reset it.
                    if (CryptoManager.getVaultPrefs(context).getString(PREFS_PIN + account, null) != null) {
                        resetAccount(context, account)
                        problems[account] = "журнал устройств собеседника сброшен"
                    }
                    continue
                }
                // The flag is read before verification, so it is cleared only when a fresh log
                // verifies.
                val wasReset = CryptoManager.getVaultPrefs(context).getBoolean(PREFS_RESET + account, false)
                try {
                    val rawOps = IdentityLog.parseOps(ops.toString())
                    // Only ProtocolException is caught below; other exceptions leave syncLogs and
                    // skip the remaining accounts.
                    val newState = LogVerifier(context).verify(account, rawOps)
                    if (wasReset) {
                        // A verified log clears the reset mark.
                        CryptoManager.getVaultPrefs(context).edit().remove(PREFS_RESET + account).apply()
                    }
                    // Cache the verified state and store its log.
                    statesByAccount[account] = newState
                    // The stored log is the one just verified, so getState can rebuild the same
                    // state later.
                    CryptoManager.getVaultPrefs(context).edit()
                        .putString(PREFS_LOG + account, IdentityLog.opsToJson(rawOps))
                        .apply()
                    // Epochs are stored only for accounts whose log verified in this response.
                    response.optJSONObject("epochs")?.optJSONArray(account)?.let {
                        storeEpochs(context, account, newState, it)
                    }
                } catch (e: ProtocolException) {
                    // A failed verification also resets the account, so its previous state no
                    // longer unlocks encryption.
                    problems[account] = e.message ?: "журнал не прошёл проверку"
                    resetAccount(context, account)
                }
            }
        }
        return problems
    }

    /**
     * Accepts a signature in the signData layout: device id, a colon, then the encoded signature.
     */
    @JvmStatic
    fun verifySignature(data: ByteArray, account: String, signature: String): Boolean {
        val state = getState(account) ?: return false
        if (!signature.startsWith("")) return false
        val payload = signature.removePrefix("")
        // The id ends at the first colon, and the signature is everything after it.
        val deviceId = payload.substringBefore(':')
        val signatureBytes = runCatching {
            CodecUtil.decoder.decode(payload.substringAfter(':', ""))
        }.getOrNull() ?: return false
        // The device must still be active in the account's state, so signatures from revoked
        // devices are refused.
        if (deviceId.isEmpty() || signatureBytes.isEmpty() || !state.isActive(deviceId)) return false
        val device = state.getDevice(deviceId) ?: return false
        // Checked against the device's signing key from the log, not against any key sent with the
        // signature.
        return HybridCrypto.verifySignature(device.signKey, data, signatureBytes)
    }

    /**
     * Merges epochs from the server into the stored ones for an account whose state was just
     * verified.
     */
    @JvmStatic
    fun storeEpochs(context: Context, account: String, state: IdentityState, rawEpochs: JSONArray) {
        // Taken before parsing so previous epochs can be passed to the lookup and kept for
        // still-active devices.
        val before = getEpochs(account)
        // Parse the server's epochs; unparsable entries are skipped.
        val verified = (0 until rawEpochs.length()).mapNotNull {
            runCatching { EpochCodec.parseEpochRecord(rawEpochs.getJSONObject(it)) }.getOrNull()
        }
        val latest = EpochCodec.latestEpochsByAccount(state, verified, MapValueLookup(before, 2))
        // Previous epochs of devices that are no longer active are dropped. For each active device
        // a newer server epoch replaces the old one, because latest is added after stillActive.
        val stillActive = before.filterKeys { state.isActive(it) }
        val merged = stillActive + latest
        epochsByAccount[account] = merged
        CryptoManager.getVaultPrefs(context).edit()
            .putString(PREFS_EPOCHS + account, JSONArray(merged.values.map { it.toJson() }).toString())
            .apply()
    }

    /**
     * Empty until init or enrollAccount receives a non-blank name; while empty, rotateEpoch
     * returns 0 and isOnlyAccount accepts any stored name.
     */
    @JvmField
    @Volatile
    var currentAccount: String = ""
}
