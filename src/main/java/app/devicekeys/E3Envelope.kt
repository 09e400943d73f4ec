/*
 * Encrypts one text message for many devices and reads it back. encrypt seals the body once with a
 * random 32-byte AES-GCM key, then wraps that key for each recipient device through HybridCrypto.
 * When the device has an ML-KEM-768 key, the wrapped key is first sealed under a key derived from
 * an encapsulation. The header and every block are signed, and the whole text is Base64-encoded.
 * decrypt reverses this in a set order: parse, pick this device's block, verify the signature
 * against the sender's device log, unwrap, unseal if needed, then open the body. buildSigningBytes
 * is shared by both sides, so they sign and verify identical bytes.
 */
package app.devicekeys

import app.db.DecodeResult
import app.ui.compose.Agreement
import app.ui.compose.BotCallHandler
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import app.util.HybridCrypto
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Конверт E3: тело сообщения шифруется один раз случайным ключом DEK, а DEK оборачивается
 * под каждое устройство-получатель. Подпись покрывает заголовок и все блоки ключей, поэтому
 * подмена блока одного устройства ломает подпись.
 */
object E3Envelope {

    /**
     * encrypt writes this as the first header line, and parseEnvelope rejects envelopes whose
     * version differs.
     */
    private const val VERSION = "3"
    /**
     * Prefixes each block's hybrid AAD and the signed bytes, so a block wrapped for one device id
     * fails to unwrap under another id.
     */
    private const val DOMAIN = "garrotec-e3/"

    /**
     * Standard padded Base64, shared by every encoded field and by the outer envelope.
     */
    @JvmField
    val encoder: Base64.Encoder = Base64.getEncoder()

    @JvmField
    val decoder: Base64.Decoder = Base64.getDecoder()

    /** AAD тела: привязка к отправителю и получателю. */
    @JvmStatic
    fun aad(fromAccount: String, fromDevice: String, toAccount: String): ByteArray =
        "garrotec-e3\n$fromAccount\n$fromDevice\n$toAccount".toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun isBlank(text: String): Boolean = text.startsWith("")

    /**
     * @param recipients получатели; повторы по id устройства отбрасываются.
     * @param deviceKeys открытый ключ ML-KEM-768 (1 184 байта) по id устройства. Если у устройства
     *   ключа нет — его блок собирается без пост-квантовой защиты.
     * @return текст конверта.
     */
    @JvmStatic
    @Throws(
        ProtocolException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The sign callback receives the output of buildSigningBytes, and its result must verify
     * against the sender device's signKey in decrypt.
     */
    fun encrypt(
        text: String,
        fromAccount: String,
        fromDevice: String,
        toAccount: String,
        recipients: List<DeviceRecord>,
        sign: (ByteArray) -> ByteArray,
        epochs: Map<String, Int>,
        deviceKeys: Map<String, ByteArray>
    ): String {
        // Keeps the first record per id in input order, so [A, B, A'] becomes [A, B] and A' is
        // dropped.
        val unique = LinkedHashMap<String, DeviceRecord>()
        for (r in recipients) if (unique.putIfAbsent(r.id, r) == null) Unit
        val uniqueList = unique.values.toList()
        if (uniqueList.isEmpty()) {
            throw ProtocolException("некому запечатать")
        }
        // parseEnvelope keeps at most 24 key lines, so a larger envelope could not be read back.
        if (uniqueList.size > 24) {
            throw ProtocolException("устройств больше 24")
        }

        // Тело шифруется один раз; AAD привязывает его к отправителю и получателю.
        val rng = SecureRandom()
        // A new 32-byte key and 12-byte IV are drawn per call, giving AES-256-GCM.
        val dek = ByteArray(32).also { rng.nextBytes(it) }
        val iv = ByteArray(12).also { rng.nextBytes(it) }
        val gcm = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        gcm.init(
            javax.crypto.Cipher.ENCRYPT_MODE,
            javax.crypto.spec.SecretKeySpec(dek, "AES"),
            GCMParameterSpec(128, iv)
        )
        gcm.updateAAD(aad(fromAccount, fromDevice, toAccount))
        // GCM appends the 16-byte tag (128 bits) to the ciphertext.
        val ciphertext = gcm.doFinal(text.toByteArray(Charsets.UTF_8))

        val blocks = LinkedHashMap<String, String>(maxOf(uniqueList.size, 16))
        for (r in uniqueList) {
            val kemKey = deviceKeys[r.id]
            // Инкапсуляция ML-KEM-768: пара (шифротекст, общий секрет).
            val pq: Pair<ByteArray, ByteArray>? = if (kemKey != null) {
                // Rejects a wrong-length key before it reaches BouncyCastle.
                if (kemKey.size != 1184) {
                    throw ProtocolException("")
                }
                // ML-KEM-768 encapsulation to the device's key (BouncyCastle checks the key's type and modulus).
                val encapsulated = MLKEMGenerator(KemCrypto.random)
                    .generateEncapsulated(MLKEMPublicKeyParameters(MLKEMParameters.ml_kem_768, kemKey))
                // first is the encapsulation sent to the device, and second is the shared secret,
                // which is zeroed once the KEK is derived.
                encapsulated.encapsulation to encapsulated.secret
            } else {
                null
            }
            val deviceId = r.id
            // Without a KEM key the raw DEK is wrapped. With one, the hybrid layer wraps pqIv +
            // GCM(dek), which is 12 + 32 + 16 = 60 bytes.
            val dekFor = if (pq == null) {
                dek
            } else {
                // info binds both the KEK derivation and the sealing AAD to this device id.
                val info = ("garrotec-e3-pq/" + deviceId).toByteArray(Charsets.UTF_8)
                val kek = KemCrypto.deriveKey(pq.second, pq.first, info)
                val pqIv = ByteArray(12)
                KemCrypto.random.nextBytes(pqIv)
                val sealed = try {
                    val pqCipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
                    pqCipher.init(
                        javax.crypto.Cipher.ENCRYPT_MODE,
                        javax.crypto.spec.SecretKeySpec(kek, "AES"),
                        GCMParameterSpec(128, pqIv)
                    )
                    pqCipher.updateAAD(info)
                    pqIv + pqCipher.doFinal(dek)
                } finally {
                    // finally zeroes the KEK even if the cipher throws.
                    kek.fill(0)
                }
                pq.second.fill(0)
                sealed
            }

            val hybridAad = (DOMAIN + deviceId).toByteArray(Charsets.UTF_8)
            val wrapped = encoder.encodeToString(HybridCrypto.encrypt(r.agreeKey, dekFor, hybridAad))
            // Only the sealed copy is zeroed here. When pq is null, dekFor is dek itself, which is
            // still needed for the remaining devices.
            if (pq != null) dekFor.fill(0)

            blocks[deviceId] = buildString {
                append(wrapped)
                // The epoch is added only when it is present and positive, so decrypt's default of
                // 0 stands for "no epoch".
                val ep = epochs[deviceId]
                if (ep != null && ep > 0) append("").append(ep)
                if (pq != null) append("").append(encoder.encodeToString(pq.first))
            }
        }
        // The DEK is zeroed once every block is built.
        dek.fill(0)

        val ivEnc = encoder.encodeToString(iv)
        val bodyEnc = encoder.encodeToString(ciphertext)
        // The signature covers the Base64 text of the IV, body and blocks, so decrypt can rebuild
        // the input from parsed strings without re-encoding.
        val signature = sign(
            buildSigningBytes(
                fromAccount, fromDevice, toAccount, ivEnc, bodyEnc, blocks
            )
        )

        val sb = StringBuilder()
        sb.append("v=").append(VERSION).append('\n')
        sb.append("from=").append(fromAccount).append('\n')
        sb.append("dev=").append(fromDevice).append("")
        sb.append(toAccount).append("")
        sb.append(ivEnc).append("")
        sb.append(bodyEnc).append('\n')
        // Sorting the ids makes the output independent of recipient order.
        for (id in blocks.keys.sorted()) {
            sb.append("").append(id).append(' ').append(blocks[id]).append('\n')
        }
        sb.append("").append(encoder.encodeToString(signature))
        val bytes = sb.toString().toByteArray(Charsets.UTF_8)
        return "" + encoder.encodeToString(bytes)
    }

    /**
     * @param sender журнал устройств отправителя по аккаунту; по нему проверяется подпись.
     * @return расшифрованное сообщение; при любой ошибке проверки бросает ProtocolException.
     */
    @JvmStatic
    @Throws(
        ProtocolException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Performs no unwrapping until the signature over the whole envelope has been verified.
     */
    fun decrypt(
        envelope: String,
        myDevice: String,
        unwrap: BotCallHandler,
        pqUnwrap: Agreement?,
        sender: (String) -> IdentityState?
    ): DecodeResult {
        val parsed = parseEnvelope(envelope)
        // A missing block fails before any crypto work or sender lookup.
        val myKey = parsed.keys[myDevice]
            ?: throw ProtocolException("сообщение запечатано не для этого устройства")

        // Первая часть блока — обёрнутый ключ, дальше — необязательные пометки эпохи
        // и пост-квантового шифротекста.
        val parts = myKey.split(*charArrayOf())
        // Stays 0 when there is no epoch tag, and is passed to both unwrap and pqUnwrap.
        var epoch = 0
        var pq: ByteArray? = null
        for (value in parts.drop(1)) {
            when {
                // substring(1) drops the tag character, so a value such as "0" or "x" after it is
                // rejected.
                value.startsWith("") && epoch == 0 -> epoch = value.substring(1).toIntOrNull()?.takeIf { it > 0 }
                    ?: throw ProtocolException("неверная пометка эпохи")
                !value.startsWith("") || pq != null -> throw ProtocolException("неизвестная пометка обёртки")
                else -> pq = runCatching { decoder.decode(value.substring(1)) }.getOrNull()
                    ?.takeIf { it.size == 1088 }
                    ?: throw ProtocolException("")
            }
        }
        // split always returns at least one element, so parts[0] exists.
        val wrappedKey = parts[0]
        val senderRecord = sender(parsed.fromAccountId)
            ?: throw ProtocolException("журнал устройств отправителя недоступен")
        val senderDevice = senderRecord.getDevice(parsed.fromDeviceId)
            ?: throw ProtocolException("отправитель — устройство не из его аккаунта")

        // The signature is checked over all parsed blocks, not just this device's, so altering any
        // recipient's block fails here.
        val signed = buildSigningBytes(
            parsed.fromAccountId, parsed.fromDeviceId, parsed.toAccountId,
            parsed.iv, parsed.ciphertext, parsed.keys
        )
        val sig = decoder.decode(parsed.signature)
        if (!HybridCrypto.verifySignature(senderDevice.signKey, signed, sig)) {
            throw ProtocolException("подпись сообщения неверна — оно изменено")
        }

        // Сначала оборачиваемый гибридом ключ блока, потом — его же пост-квантовое «запечатывание».
        val wrappedBytes = decoder.decode(wrappedKey)
        val hybridAad = (DOMAIN + myDevice).toByteArray(Charsets.UTF_8)
        // When the block carries an ML-KEM tag, this result is the sealed blob (pqIv + GCM(dek))
        // rather than the DEK itself.
        val dek = unwrap(wrappedBytes, hybridAad, epoch) as ByteArray

        var effectiveDek = dek
        if (pq != null) {
            // The caller must pass pqUnwrap whenever the block has an ML-KEM tag, otherwise !!
            // throws NullPointerException.
            val pqShared = pqUnwrap!!(epoch, pq)
            val pqKeyForTag = try {
                KemCrypto.decryptSealed(
                    pqShared, pq, dek,
                    ("garrotec-e3-pq/" + myDevice).toByteArray(Charsets.UTF_8)
                )
            } finally {
                // Both the shared secret and the unwrapped blob are zeroed whether unsealing
                // succeeds or not.
                pqShared.fill(0)
                dek.fill(0)
            }
            effectiveDek = pqKeyForTag
                ?: throw ProtocolException("пост-квантовый блок ключа не расшифровывается")
        }
        // A wrong key or altered ids make doFinal throw AEADBadTagException, which is a
        // BadPaddingException.
        return try {
            val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                javax.crypto.Cipher.DECRYPT_MODE,
                javax.crypto.spec.SecretKeySpec(effectiveDek, "AES"),
                GCMParameterSpec(128, decoder.decode(parsed.iv))
            )
            cipher.updateAAD(aad(parsed.fromAccountId, parsed.fromDeviceId, parsed.toAccountId))
            val plain = cipher.doFinal(decoder.decode(parsed.ciphertext))
            DecodeResult().apply {
                plaintext = String(plain, Charsets.UTF_8)
                this.sender = parsed.fromAccountId
                recipient = parsed.toAccountId
                // A revoked sender device still decrypts, and the result only flags it.
                senderRevoked = senderRecord.revoked.contains(parsed.fromDeviceId)
            }
        } finally {
            // The key that opened the body is zeroed on success and on failure.
            effectiveDek.fill(0)
        }
    }

    @JvmStatic
    fun parseEnvelope(text: String): ParsedEnvelope {
        if (!isBlank(text)) throw ProtocolException("это не конверт E3")
        // The length is checked on the Base64 text before decoding, capping input at 524288
        // characters.
        if (text.length > 524288) throw ProtocolException("конверт слишком большой")
        // Any Base64 or decoding failure becomes ProtocolException.
        val body = runCatching { String(decoder.decode(text.removePrefix("")), Charsets.UTF_8) }
            .getOrNull() ?: throw ProtocolException("конверт повреждён")
        val f = HashMap<String, String>()
        val keys = LinkedHashMap<String, String>()
        for (line in body.split(*charArrayOf())) {
            // Splits at the first '='. A line with no '=' gives the whole line as k and an empty
            // v.
            val k = line.substringBefore('=')
            val v = line.substringAfter('=', "")
            if (k == "") {
                val id = v.substringBefore(' ')
                val value = v.substringAfter(' ', "")
                // Blocks with an empty id or value are dropped. A repeated id overwrites the
                // earlier one, and new ids beyond 24 are ignored.
                if (id.isNotEmpty() && value.isNotEmpty() && keys.size < 24) keys[id] = value
            } else if (k.isNotEmpty()) f[k] = v
        }
        if (f[""] != VERSION) throw ProtocolException("неизвестная версия конверта")
        return ParsedEnvelope(
            requireField("from", f),
            requireField("dev", f),
            requireField("", f),
            requireField("", f),
            requireField("", f),
            keys,
            requireField("", f)
        )
    }

    @JvmStatic
    @Throws(ProtocolException::class)
    fun requireField(name: String, fields: HashMap<String, String>): String {
        val value = fields[name]
        // An empty value counts as missing, so every header field must be non-empty.
        return if (!value.isNullOrEmpty()) value else throw ProtocolException("в конверте нет поля $name")
    }

    @JvmStatic
    fun buildSigningBytes(
        from: String, dev: String, to: String, iv: String, ct: String,
        keys: LinkedHashMap<String, String>
    ): ByteArray {
        val sb = StringBuilder()
        // Domain and version line first, so these bytes cannot be confused with other signed data
        // using a different prefix.
        sb.append(DOMAIN).append('1').append('\n')
        sb.append(from).append('\n')
        sb.append(dev).append('\n')
        sb.append(to).append('\n')
        sb.append(iv).append('\n')
        sb.append(ct).append('\n')
        // Sorted ids make the signed bytes independent of map order, so encrypt's insertion order
        // and the parsed order agree.
        for (id in keys.keys.sorted()) {
            sb.append(id).append(' ').append(keys[id]).append('\n')
        }
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * Holds the fields as Base64 text, and decrypt decodes them only after verifying the
     * signature.
     */
    class ParsedEnvelope(
        val fromAccountId: String,
        val fromDeviceId: String,
        val toAccountId: String,
        val iv: String,
        val ciphertext: String,
        val keys: LinkedHashMap<String, String>,
        val signature: String
    )
}
