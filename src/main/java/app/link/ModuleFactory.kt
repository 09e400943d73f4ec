/*
 * Builds one of many app objects or values on demand, chosen by the integer id given at
 * construction: preference stores, the device signing key, the chat store, folders, diagnostic
 * check results, the catalog loader and short sound clips. Because the class is a Function0, an
 * instance can be passed wherever a no-argument supplier is expected, as case 16 does with
 * ModuleFactory(17). Each call to invoke runs the selected branch again and caches nothing, so
 * callers wanting one instance must keep the result. Most branches read shared singletons such as
 * AppState, TransferManager and LiosRuntime, which must be ready before the matching id is
 * invoked.
 */
package app.link

import android.util.Base64
import app.crypto.CryptoUtils
import app.diagnostics.Redactor
import java.io.File
import java.security.MessageDigest
import store.CatalogLoader
import store.EmbeddedCatalogSource

/**
 * Lazily computed values; [id] selects which one [invoke] produces.
 */
class ModuleFactory(val id: Int) : Function0<Any?> {

    /**
     * Ids without a branch, negative ones included, reach the final else and produce a short tone
     * rather than an error.
     */
    override fun invoke(): Any? = when (id) {
        0 -> app.attachment.CryptoManager.vaultPrefs(AppState.app)
        // The preference read sits inside runCatching, so a failing read gives DeviceTrust a null
        // instead of throwing.
        1 -> app.device.trust.DeviceTrust(
            runCatching { AppState.prefs.getString("device:trusted", null) }.getOrNull()
        )
        2 -> {
            // The fallback key stored in preferences is used only when building or initialising
            // DeviceKeyHolder throws.
            runCatching { DeviceKeyHolder().apply { init() } }.getOrElse {
                val sp = AppState.prefs
                val packed = sp.getString("device:identity_fallback", null)
                val parts = packed?.split(":")
                // Any of these leaves the chain null: a missing entry, a split that is not exactly
                // two parts, a pair that will not rebuild, or a signature that fails to verify.
                // The elvis below then creates a fresh pair and overwrites the stored entry.
                parts
                    ?.takeIf { it.size == 2 }
                    ?.let {
                        val priv = Base64.decode(it[0], Base64.NO_WRAP)
                        val pub = Base64.decode(it[1], Base64.NO_WRAP)
                        // The stored key is used only if it still produces signatures that verify.
                        runCatching {
                            val factory = java.security.KeyFactory.getInstance("EC")
                            // The first part is decoded as PKCS#8 and the second as X.509, so the
                            // stored order must stay private first, public second.
                            val restored = java.security.KeyPair(
                                factory.generatePublic(java.security.spec.X509EncodedKeySpec(pub)),
                                factory.generatePrivate(java.security.spec.PKCS8EncodedKeySpec(priv))
                            )
                            val probe = "garrotec-device/1/probe".toByteArray()
                            val holder = app.crypto.KeyPairHolder(restored)
                            // Signing the fixed probe bytes with the restored holder and verifying
                            // against the stored public bytes rejects a pair whose halves do not
                            // match.
                            if (app.crypto.CryptoUtils.verify(pub, probe, holder.sign(probe))) holder else null
                        }.getOrNull()
                    }
                    ?: run {
                        // A fresh P-256 pair is saved as Base64 private, a colon, then Base64
                        // public. Base64 never contains a colon, so the split above sees exactly
                        // two parts.
                        val kp = java.security.KeyPairGenerator.getInstance("EC")
                            .apply { initialize(java.security.spec.ECGenParameterSpec("secp256r1")) }
                            .generateKeyPair()
                        val holder = app.crypto.KeyPairHolder(kp)
                        // apply() writes in the background, so the holder is returned before the
                        // entry is certain to be on disk.
                        sp.edit()
                            .putString(
                                "device:identity_fallback",
                                Base64.encodeToString(kp.private.encoded, Base64.NO_WRAP) +
                                    ":" +
                                    Base64.encodeToString(holder.publicKeyBytes, Base64.NO_WRAP)
                            )
                            .apply()
                        holder
                    }
            }
        }
        // Opens the same vault store as id 0, but through TransferManager's context, which must
        // already be set or the !! throws.
        3 -> app.attachment.CryptoManager.vaultPrefs(TransferManager.appContext!!)
        4 -> {
            // The journal is keyed by the fingerprint of the current identity's public key, so
            // AppState.identity must exist before id 4 is invoked.
            val journal = app.sync.SyncJournal(
                app.device.trust.fingerprint(AppState.identity.publicKey()),
                TransferManager.mediaProcessor
            )
            app.sync.ChatStore(journal).apply {
                // Restore the saved media policy, if any, before applying it.
                TransferManager.getPrefs()
                    .getString("sync:media_policy", null)
                    ?.split(',')
                    ?.takeIf { it.size >= 2 }
                    ?.let {
                        TransferManager.photosFilter.value = it[0]
                        TransferManager.videosFilter.value = it[1]
                        TransferManager.documentsFilter.value = it.getOrNull(2) ?: "all"
                    }
                // Runs after the restore, so it applies the restored values, or the filters'
                // current values when nothing was saved.
                setRetention(
                    TransferManager.photosFilter.value,
                    TransferManager.videosFilter.value,
                    TransferManager.documentsFilter.value
                )
                // Assigned only after setRetention, so that call runs before this callback is
                // attached.
                onChange = { TransferManager.persistChats() }
            }
        }
        5 -> lios.LiosRuntime.sessionFactory(lios.LiosRuntime.app)
        6 -> File(lios.LiosRuntime.app.filesDir, "lios/packages").apply { mkdirs() }
        7 -> lios.MediaCache(lios.LiosRuntime.app)
        8 -> app.diagnostics.CrashStore().apply {
            // A missing or unparsable crash record leaves the store empty instead of failing the
            // factory.
            runCatching { load(lios.LiosRuntime.prefs().getString("lios:crashes", null)) }
        }
        9 -> lios.AuditLog().apply {
            runCatching {
                lios.LiosRuntime.prefs().getString("lios:audit", null)?.let { load(it) }
            }
        }
        10 -> {
            val base = File(lios.LiosRuntime.app.noBackupFilesDir, "encrypted_media_cache_v2")
            // mkdirs creates both the cache folder under noBackupFilesDir and the sessions folder
            // inside it.
            File(base, "lios_sessions").apply { mkdirs() }
        }
        11 -> {
            val probe = app.diagnostics.CoreProbeData.MAGIC_HEADER
            // Each check below runs in its own runCatching and adds a message on failure, so one
            // broken primitive does not hide the others.
            val failures = mutableListOf<String>()
            val version = "3.0"
            // Confirms that LiosVersion.pattern accepts the version string reported on success.
            if (!lios.LiosVersion.pattern.matches(version))
                failures += "версия 3.0 не разбирается"
            runCatching {
                // The probe module's export "f" must return 42.
                val f = com.dylibso.chicory.runtime.Instance.builder(com.dylibso.chicory.wasm.Parser.parse(probe))
                    .build()
                    .export("f")
                    .apply()
                if (f.firstOrNull() != 42L) error("ответ ${f.firstOrNull()}")
            }.onFailure { failures += "WebAssembly: ${it.javaClass.simpleName} ${Redactor.summarize(it.message)}".trim() }
            runCatching {
                // Hashes "abc" and compares it with the standard SHA-256 test vector in lowercase
                // hex. "%02x" keeps leading zeros, so every byte gives two characters.
                val got = MessageDigest.getInstance("SHA-256").digest("abc".toByteArray())
                    .joinToString("") { b -> "%02x".format(b) }
                check(got == "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad")
            }.onFailure { failures += "SHA-256 не сходится" }
            runCatching {
                // Uses a random 256-bit key and a 12-byte nonce. With a 128-bit tag, three
                // plaintext bytes encrypt to 19 bytes, and decryption must return exactly 1, 2, 3.
                val key = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
                    .let { javax.crypto.spec.SecretKeySpec(it, "AES") }
                val iv = ByteArray(12).also { java.security.SecureRandom().nextBytes(it) }
                val enc = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding").run {
                    init(
                        javax.crypto.Cipher.ENCRYPT_MODE,
                        key,
                        javax.crypto.spec.GCMParameterSpec(128, iv)
                    )
                    doFinal(byteArrayOf(1, 2, 3))
                }
                check(
                    javax.crypto.Cipher.getInstance("AES/GCM/NoPadding").run {
                        init(
                            javax.crypto.Cipher.DECRYPT_MODE,
                            key,
                            javax.crypto.spec.GCMParameterSpec(128, iv)
                        )
                        doFinal(enc)
                    }.contentEquals(byteArrayOf(1, 2, 3))
                )
            }.onFailure { failures += "AES-GCM не работает" }
            runCatching {
                // Signs the probe bytes with a fresh P-256 key and verifies them with its public
                // half, testing the platform's ECDSA apart from any stored key.
                val pair = java.security.KeyPairGenerator.getInstance("EC")
                    .apply {
                        initialize(java.security.spec.ECGenParameterSpec("secp256r1"))
                    }.generateKeyPair()
                val sig = java.security.Signature.getInstance("SHA256withECDSA").apply {
                    initSign(pair.private)
                    update(probe)
                }.sign()
                check(
                    java.security.Signature.getInstance("SHA256withECDSA").apply {
                        initVerify(pair.public)
                        update(probe)
                    }.verify(sig)
                )
            }.onFailure { failures += "подпись P-256 не работает" }
            // The result is PASS only when no check added a message; otherwise the messages are
            // joined with "; " in the order the checks ran.
            if (failures.isEmpty()) app.diagnostics.CheckResult(
                "Core",
                app.diagnostics.CheckStatus.PASS,
                "LIOS 3.0: WebAssembly, SHA-256, AES-GCM, P-256"
            )
            else app.diagnostics.CheckResult(
                "Core",
                app.diagnostics.CheckStatus.FAIL,
                failures.joinToString("; "),
                area = null
            )
        }
        12 -> {
            // The Keystore key is checked first, then the encrypted preferences, then unreadable
            // files. Only the last case carries the VAULT area.
            val probe = lios.DoctorRepair.runStorageProbe()
            val section = app.diagnostics.CheckArea.VAULT
            when {
                !probe.keyWorks -> app.diagnostics.CheckResult(
                    "Vault",
                    app.diagnostics.CheckStatus.FAIL,
                    "ключ Android Keystore не шифрует и не расшифровывает",
                    area = null
                )
                !probe.prefsWork -> app.diagnostics.CheckResult(
                    "Vault",
                    app.diagnostics.CheckStatus.FAIL,
                    "зашифрованные настройки не открываются",
                    area = null
                )
                // Reports unreadable files against the total, for example 2 of 15.
                probe.unreadable.isNotEmpty() -> app.diagnostics.CheckResult(
                    "Vault",
                    app.diagnostics.CheckStatus.FAIL,
                    "не открываются: ${probe.unreadable.size} из ${probe.files}",
                    area = section
                )
                else -> app.diagnostics.CheckResult(
                    "Vault",
                    app.diagnostics.CheckStatus.PASS,
                    "Android Keystore · зашифрованных файлов ${probe.files}"
                )
            }
        }
        13 -> {
            // A corrupt registry ends the check early, so verdicts are never collected.
            if (lios.DoctorRepair.isRegistryCorrupt())
                app.diagnostics.CheckResult(
                    "App signatures",
                    app.diagnostics.CheckStatus.FAIL,
                    "реестр приложений не разбирается",
                    area = app.diagnostics.CheckArea.REGISTRY
                )
            else {
                val verdicts = lios.DoctorRepair.collectVerdicts()
                // Blocking verdicts take priority: when both kinds exist, only the blocking ones
                // are listed, with ids shortened by Redactor.mask.
                val blocking = verdicts.filter { it.kind.blocking }
                val quarantined = verdicts.filter {
                    it.kind == app.diagnostics.AppKind.QUARANTINED
                }
                when {
                    blocking.isNotEmpty() -> app.diagnostics.CheckResult(
                        "App signatures",
                        app.diagnostics.CheckStatus.FAIL,
                        blocking.joinToString("; ") {
                            "${Redactor.mask(it.id, 10, 6)}: ${it.detail}"
                        },
                        area = app.diagnostics.CheckArea.PACKAGES
                    )
                    // Quarantine on its own gives a WARN that lists the first 12 characters of
                    // each id.
                    quarantined.isNotEmpty() -> app.diagnostics.CheckResult(
                        "App signatures",
                        app.diagnostics.CheckStatus.WARN,
                        "в карантине: ${quarantined.joinToString { it.id.take(12) }}",
                        area = null
                    )
                    else -> {
                        // Only OK and BUNDLED verdicts are counted. For example, 3 OK and 2
                        // bundled name both counts, and the bundled part is dropped when there are
                        // none.
                        val ok = verdicts.count { it.kind == app.diagnostics.AppKind.OK }
                        val preloaded = verdicts.count {
                            it.kind == app.diagnostics.AppKind.BUNDLED
                        }
                        app.diagnostics.CheckResult(
                            "App signatures",
                            app.diagnostics.CheckStatus.PASS,
                            "проверено пакетов: $ok" +
                                (if (preloaded > 0) ", встроенных в сборке: $preloaded" else "")
                        )
                    }
                }
            }
        }
        14 -> {
            val s = lios.DoctorRepair.readIdentityStatus()
            // Both branches PASS, so a phone with no identity key yet is not treated as a failure.
            if (!s.identity)
                app.diagnostics.CheckResult(
                    "Device trust",
                    app.diagnostics.CheckStatus.PASS,
                    "ключа телефона ещё нет — появится при первом сопряжении с компьютером"
                )
            else app.diagnostics.CheckResult(
                "Device trust",
                app.diagnostics.CheckStatus.PASS,
                "ключ в Android Keystore · доверенных ${s.trusted}, отозванных ${s.revoked}"
            )
        }
        15 -> app.attachment.CryptoManager.vaultPrefs(
            lios.LiosRuntime.requireContext()
        )
        // Sources are passed embedded first, then remote. ModuleFactory(17) reads the last saved
        // sequence, and the lambda stores a new one under the same key.
        16 -> CatalogLoader(
            listOf(
                EmbeddedCatalogSource(lios.StoreRepository::readAsset),
                lios.RemoteStore
            ),
            ModuleFactory(17),
            { seq: Long -> lios.StoreRepository.prefs().edit().putLong("lios:store:sequence", seq).apply() }
        )
        // Any failure while reading the sequence yields 0, the same as a missing entry.
        17 -> runCatching {
            lios.StoreRepository.prefs().getLong("lios:store:sequence", 0L)
        }.getOrDefault(0L)
        // Ids 18 and 19 return Unit, so a caller gets a value but no object.
        18 -> Unit
        19 -> Unit
        // Ids 20 to 28 and the else branch build clips from SoundFx generators with fixed
        // arguments; only id 21 synthesises its samples here.
        20 -> app.media2.SoundFx.generateTone(1200.0, 40, 0.50)
        21 -> run {
            val samples = 7938
            val pcm = ShortArray(samples)
            // The seed is fixed, so the noise burst is identical on every call.
            var rngState = 20260924L
            fun rand(): Double {
                // One 64-bit linear congruential step, where multiplication wraps on overflow. The
                // top 31 bits divided by Int.MAX_VALUE give a value from 0 to 1.
                rngState = rngState * 6364136223846793005L + 1442695040888963407L
                return (rngState ushr 33).toDouble() / Int.MAX_VALUE
            }
            var burst = 0.0
            for (i in 0 until samples) {
                val u = i.toDouble() / samples.coerceAtLeast(1)
                // Moves burst part of the way toward a new random value in -0.5..0.5. This
                // one-pole smoother's step shrinks from 0.55 to 0.10 across the clip, so the noise
                // grows duller.
                burst += (rand() - 0.5 - burst) * (0.55 - u * 0.45)
                // The envelope rises over the first 15% of samples (about 1191) and decays as
                // (1-u)². At u = 0.5 it is 0.25, then burst is scaled by 1.6.
                val fadeIn = (u / 0.15).coerceIn(0.0, 1.0)
                val fadeOut = 1.0 - u
                pcm[i] = app.media2.SoundFx.toPcm16(fadeIn * fadeOut * fadeOut * burst * 1.6)
            }
            pcm
        }
        22 -> app.media2.SoundFx.generateSweep(520.0, 1320.0, 260, 0.35)
        23 -> app.media2.SoundFx.generateTone(760.0, 55, 0.45)
        24 -> app.media2.SoundFx.generateSweep(420.0, 1080.0, 90, 0.50)
        25 -> app.media2.SoundFx.generateSequence(listOf(660, 990), 110, 0.45)
        26 -> app.media2.SoundFx.generateSequence(listOf(420, 280), 130, 0.50)
        27 -> app.media2.SoundFx.generateSequence(listOf(700, 700), 90, 0.45)
        28 -> app.media2.SoundFx.generateSequence(listOf(1050, 1400, 1750), 70, 0.40)
        else -> app.media2.SoundFx.generateTone(2200.0, 18, 0.35)
    }
}
