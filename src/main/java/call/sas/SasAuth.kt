package call.sas

import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * SAS и подпись SDP: эмодзи-код для ручной сверки и HMAC-тег под
 * общим ключом, проверка тега на входящем звонке.
 * Подписываются отпечатки DTLS, взятые из SDP.
 */
object SasAuth {
    /** 64 эмодзи для кода сверки. */
    val emojis: List<String> = listOf(
        "\uD83E\uDD8A", "\uD83D\uDC3C", "\uD83D\uDC38", "\uD83D\uDC19",
        "\uD83E\uDD89", "\uD83D\uDC1D", "\uD83E\uDD8B", "\uD83D\uDC22",
        "\uD83D\uDC2C", "\uD83E\uDD81", "\uD83D\uDC27", "\uD83E\uDD84",
        "\uD83D\uDC1E", "\uD83E\uDD80", "\uD83D\uDC33", "\uD83E\uDD9C",
        "\uD83C\uDF35", "\uD83C\uDF3B", "\uD83C\uDF40", "\uD83C\uDF32",
        "\uD83C\uDF44", "\uD83C\uDF19", "\u2B50", "\uD83D\uDD25",
        "\uD83D\uDCA7", "\u26A1", "\u2744", "\uD83C\uDF08",
        "\u2600", "\uD83C\uDF0A", "\uD83C\uDF4E", "\uD83C\uDF4B",
        "\uD83C\uDF47", "\uD83C\uDF52", "\uD83E\uDD55", "\uD83C\uDF3D",
        "\uD83C\uDF69", "\uD83C\uDF88", "\uD83C\uDF81", "\uD83C\uDFB8",
        "\uD83C\uDFB2", "\uD83D\uDE80", "\uD83D\uDEB2", "\u2693",
        "\uD83C\uDFE0", "\u26FA", "\uD83D\uDD11", "\uD83D\uDD14",
        "\uD83D\uDCDA", "\u270F", "\uD83D\uDCCE", "\uD83E\uDDED",
        "\u23F0", "\uD83D\uDCA1", "\uD83E\uDDE9", "\uD83C\uDFAF",
        "\uD83C\uDFC6", "\uD83C\uDFA8", "\uD83E\uDDF8", "\uD83E\uDE81",
        "\uD83D\uDEF6", "\uD83D\uDDFB", "\uD83C\uDFDD", "\uD83C\uDFBA",
    )

    /**
     * Четыре эмодзи кода сверки по отпечаткам DTLS обеих SDP:
     * первые 24 бита HMAC, по 6 бит на эмодзи. Порядок offer/answer
     * фиксирован, так что собеседники видят одну строку.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun computeSas(key: ByteArray, offerSdp: String, answerSdp: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        // Any tag line is stripped first, so the code is the same whether the SDP is signed or
        // not.
        val input = "garrotec-call-auth-v1|sas|" +
            extractFingerprints(splitAuthTag(offerSdp).first).joinToString(",") +
            "|" +
            extractFingerprints(splitAuthTag(answerSdp).first).joinToString(",")
        val digest = mac.doFinal(input.toByteArray(Charsets.UTF_8))
        // The first three digest bytes, read big-endian as unsigned, give a value in 0..16777215;
        // masking with 0xFF keeps negative bytes from spreading their sign bits.
        val value = (
            (digest[0].toInt() and 0xFF) shl 16
            ) or ((digest[1].toInt() and 0xFF) shl 8
            ) or (digest[2].toInt() and 0xFF)
        // Each emoji takes 6 bits from the top of the 24-bit value: shifts 18, 12, 6, 0, masked
        // with 0x3F, so the index is always in 0..63 and fits the 64-entry list.
        @Suppress("UNCHECKED_CAST")
        return (0 until 4).joinToString(" ", transform = app.ui.compose.RingDrawLambda(value, 1) as (Int) -> CharSequence)
    }

    /**
     * Отпечатки из SDP, отсортированные и без повторов:
     * значения строк `a=fingerprint:<тип> <хекс>`.
     */
    fun extractFingerprints(sdp: String): List<String> = sdp
        .lineSequence()
        .map(String::trim)
        .filter { it.startsWith("a=fingerprint:") }
        .map { it.substringAfter("a=fingerprint:").trim() }
        .distinct()
        .sorted()
        .toList()

    /**
     * Подписанный SDP: прежний тег удаляется, новый вставляется сразу
     * перед первой `m=`-строкой (в сессионную секцию), а если её нет —
     * в конец.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun signSdp(key: ByteArray, role: String, callId: String, sdp: String): String {
        val tag = computeTag(key, role, callId, sdp)
        // The old tag is dropped here, but the new tag was computed from fingerprints only, so the
        // order of these steps does not change it.
        val (raw, _) = splitAuthTag(sdp)
        // The line ending is taken from the SDP itself, so a CRLF SDP stays CRLF after the
        // insertion.
        val eol = if ("\r\n" in raw) "\r\n" else "\n"
        val lines = raw.split(eol).toMutableList()
        val firstMedia = lines.indexOfFirst { it.startsWith("m=") }
        val insertAt = if (firstMedia < 0) lines.size else firstMedia
        lines.add(insertAt, "a=$AUTH_ATTR:$tag")
        return lines.joinToString(eol)
    }

    /**
     * SDP за вычетом строки тега и сам тег (или `null`, если его нет).
     * Остальные строки и переводы строк сохраняются как были.
     */
    fun splitAuthTag(sdp: String): Pair<String, String?> {
        // A mixed SDP that has any CRLF is split on CRLF only, so bare LF lines stay inside one
        // element.
        val eol = if ("\r\n" in sdp) "\r\n" else "\n"
        val prefix = "a=$AUTH_ATTR:"
        var tag: String? = null
        val kept = ArrayList<String>()
        for (line in sdp.split(eol)) {
            // If there are several tag lines, all are removed and the last one wins.
            if (line.startsWith(prefix)) {
                tag = line.removePrefix(prefix).trim()
            } else {
                kept.add(line)
            }
        }
        return kept.joinToString(eol) to tag
    }

    /**
     * HMAC-SHA256 под [key] от роли, идентификатора звонка и отпечатков
     * DTLS из [sdp], в виде строчного хекса.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun computeTag(key: ByteArray, role: String, callId: String, sdp: String): String {
        val fingerprints = extractFingerprints(sdp)
        // Without fingerprints the tag would depend only on role and call id, so an empty list is
        // refused with IllegalArgumentException.
        require(fingerprints.isNotEmpty()) {
            "в SDP нет отпечатков DTLS"
        }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))

        // The fields are joined with '|', so a role or call id that contains '|' can give the same
        // input as a different pair.
        val input = buildString {
            append("garrotec-call-auth-v1|")
            append(role)
            append('|')
            append(callId)
            append('|')
            append(fingerprints.joinToString(","))
        }
        val digest = mac.doFinal(input.toByteArray(Charsets.UTF_8))
        // 32 bytes become 64 lowercase hex characters; verify lowercases the incoming tag to
        // match.
        return digest.joinToString("") {
            "%02x".format(it.toInt() and 0xFF)
        }
    }

    /**
     * Проверка на стороне принимающего. [key] — `null`, когда своего
     * ключа нет: тогда результат `NO_KEY`, а не `MISMATCH`.
     */
    fun verify(key: ByteArray?, role: String, callId: String, sdp: String): Checked {
        val (raw, tag) = splitAuthTag(sdp)
        if (tag == null) {
            return Checked(raw, Verdict.UNSIGNED)
        }
        if (key == null) {
            return Checked(raw, Verdict.NO_KEY)
        }

        // Any failure in computing the tag, including an SDP without fingerprints or a bad key,
        // counts as MISMATCH and is not thrown.
        val expect = runCatching {
            computeTag(key, role, callId, raw)
        }.getOrNull() ?: return Checked(raw, Verdict.MISMATCH)
        // Сравнение за постоянное время, без раннего выхода.
        val ok = MessageDigest.isEqual(
            expect.toByteArray(Charsets.UTF_8),
            tag.lowercase().toByteArray(Charsets.UTF_8),
        )
        // The returned SDP is always the one without the tag line, whatever the verdict.
        return Checked(raw, if (ok) Verdict.VERIFIED else Verdict.MISMATCH)
    }

    private const val AUTH_ATTR = "x-garrotec-auth"
}
