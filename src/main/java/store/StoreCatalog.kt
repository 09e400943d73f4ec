/*
 * Validates a signed store catalog and builds a StoreCatalog from it. The envelope's key is
 * accepted only if its fingerprint is trusted, and its signature is verified before the inner
 * catalog text is parsed. The catalog and each app entry then pass rollback, clock, count and
 * format checks. A listed app that matches one of the catalog's own revocations rejects the whole
 * catalog.
 */
package store

import app.emoji2.ManifestParser
import app.emoji2.ModuleRegistry
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import lios.LappVerifier
import org.json.JSONArray
import org.json.JSONObject

/**
 * Каталог Магазина: перечень приложений и отозванных версий. [signer] — отпечаток ключа подписи.
 */
data class StoreCatalog(
    val sequence: Long,
    val generatedAt: Long,
    val entries: ArrayList<StoreEntry>,
    val signer: String,
    val revoked: ArrayList<Revocation>,
) {
    companion object {
        /**
         * Names start with a lowercase letter or digit, hold at most 81 characters before .lapp
         * and cannot contain a slash.
         */
        val entryFilePattern: Regex = Regex("^[a-z0-9][a-z0-9._-]{0,80}\\.lapp$")
        val sha256Pattern: Regex = Regex("^[0-9a-f]{64}$")
        val idPattern: Regex = Regex("^[a-z][a-z0-9_.-]{2,63}$")

        // Checks the envelope signature against the trusted keys, then validates every entry.
        @Throws(CatalogException::class)
        fun parseSignedCatalog(signed: ByteArray, minSequence: Long, trusted: Set<String>): StoreCatalog {
            val now = System.currentTimeMillis()
            // The 4 MB cap (4,194,304 bytes) is checked before any JSON parsing.
            if (signed.size > 4 * 1024 * 1024) throw CatalogException("Каталог больше 4 МБ")
            val envelope = runCatching { JSONObject(signed.toString(Charsets.UTF_8)) }
                .getOrElse { throw CatalogException("Каталог не разбирается") }
            if (envelope.optString("format") != "garrotec-store/1") throw CatalogException("Неизвестный формат каталога")
            val catalogBytes = envelope.optString("catalog").toByteArray(Charsets.UTF_8)
            val pub = runCatching { Base64.getDecoder().decode(envelope.getString("key")) }
                .getOrElse { throw CatalogException("В каталоге нет ключа") }
            val fp = LappVerifier.fingerprint(pub)
            // The key inside the envelope is only usable if its fingerprint is in the trusted set;
            // otherwise the signature is never checked.
            if (fp !in trusted) throw CatalogException("Каталог подписан не Nordvale ($fp)")
            // Any exception during key decoding or verification counts as a failed signature
            // rather than escaping.
            val verified = runCatching {
                val pubKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(pub))
                val sig = Signature.getInstance("SHA256withECDSA")
                sig.initVerify(pubKey)
                // The signed message is the format tag and a newline followed by the catalog
                // bytes, which binds the signature to this format.
                sig.update(("garrotec-store/1\n".toByteArray(Charsets.UTF_8) + catalogBytes))
                sig.verify(Base64.getDecoder().decode(envelope.getString("sig")))
            }.getOrDefault(false)
            if (!verified) throw CatalogException("Подпись каталога неверна — каталог изменён")
            val catalog = runCatching { JSONObject(catalogBytes.toString(Charsets.UTF_8)) }
                .getOrElse { throw CatalogException("Каталог не разбирается") }
            if (catalog.optString("format") != "garrotec-store/1") throw CatalogException("Неизвестный формат каталога")
            val sequence = catalog.optLong("sequence", -1)
            if (sequence < 0) throw CatalogException("У каталога нет номера")
            // An equal sequence passes; only a lower one is refused, e.g. 41 against a minimum of
            // 42.
            if (sequence < minSequence) {
                throw CatalogException("Каталог старее уже виденного (№$sequence < №$minSequence) — откат не принимается")
            }
            val generatedAt = catalog.optLong("generated_at")
            // Up to one day (86,400,000 ms) of clock skew is tolerated, and a missing generated_at
            // reads as 0 and passes.
            if (generatedAt > now + 86_400_000L) throw CatalogException("Каталог из будущего")
            val arr = catalog.optJSONArray("apps") ?: JSONArray()
            if (arr.length() > 500) throw CatalogException("В каталоге больше 500 приложений")
            // Entries are parsed in order, and the first bad one aborts the whole catalog with a
            // 1-based row number in the message.
            val apps = (0 until arr.length()).map { i ->
                val entry = runCatching { ManifestParser.parseManifest(arr.getJSONObject(i)) }
                    .getOrElse { throw CatalogException("Строка каталога №${i + 1} не разбирается") }
                if (!idPattern.matches(entry.id)) {
                    throw CatalogException("Неверный id в каталоге: ${entry.id.take(40)}")
                }
                if (!entryFilePattern.matches(entry.file)) {
                    throw CatalogException("Неверное имя файла в каталоге: ${entry.file.take(40)}")
                }
                if (!sha256Pattern.matches(entry.sha256)) {
                    throw CatalogException("Неверный sha256 у ${entry.id}")
                }
                // Package size must be from 1 byte to 8 MB (8,388,608 bytes) inclusive.
                if (entry.size !in 1L..8388608L) {
                    throw CatalogException("Неверный размер у ${entry.id}")
                }
                entry
            }
            if (apps.map { it.id }.toSet().size != apps.size) throw CatalogException("В каталоге повторяется id")
            val revokedArr = catalog.optJSONArray("revoked") ?: JSONArray()
            if (revokedArr.length() > 500) throw CatalogException("Отзывов в каталоге больше 500")
            // A revocation that fails to parse or parses to null rejects the catalog.
            val revoked = (0 until revokedArr.length()).map { i ->
                runCatching { ModuleRegistry.parseEntry(revokedArr.getJSONObject(i)) }
                    .getOrNull() ?: throw CatalogException("Отзыв №${i + 1} в каталоге не разбирается")
            }
            // Revocations are checked against the catalog's own entries, so a catalog cannot offer
            // a version it revokes.
            val bad = apps.firstOrNull { app ->
                ModuleRegistry.findMatching(app.id, app.publisher, app.version, revoked) != null
            }
            if (bad != null) throw CatalogException("В каталоге отозванное приложение: ${bad.id} ${bad.version}")
            return StoreCatalog(
                sequence = sequence,
                generatedAt = generatedAt,
                entries = ArrayList(apps),
                signer = fp,
                revoked = ArrayList(revoked),
            )
        }
    }
}
