package app.devicekeys

import app.util.HybridCrypto
import org.json.JSONArray

/**
 * Журнал устройств аккаунта — append-only цепочка подписанных записей.
 *
 * [buildState] разворачивает цепочку в состояние. Каждая запись подписана её
 * отправителем (`signer`, принадлежащим журналу), и подпись охватывает всё
 * содержимое записи, кроме самой подписи. Любое нарушение отравляет всю загрузку
 * целиком; частичного признания у журнала нет.
 */
object IdentityLog {

    /** Разбирает журнал устройств из JSON-текста. */
    fun parseOps(text: String): List<IdentityOp> = try {
        // Checked before parsing any record, so an oversized array is rejected without reading its
        // entries.
        val array = JSONArray(text)
        if (array.length() > IdentityState.MAX_LOG) {
            throw ProtocolException("журнал устройств длиннее ${IdentityState.MAX_LOG} записей")
        }
        List(array.length()) { IdentityOps.parseRecord(array.getJSONObject(it)) }
    } catch (e: Throwable) {
        // Any parse failure, including JSON errors and bad records, is reported as one
        // ProtocolException; an existing ProtocolException keeps its own message.
        throw if (e is ProtocolException) e else ProtocolException("журнал устройств не разбирается")
    }

    /** Журнал в виде JSON-массива. */
    fun opsToJson(ops: List<IdentityOp>): String = JSONArray(ops.map { it.toJson() }).toString()

    /**
     * Сворачивает журнал в состояние идентичности. Бросает ProtocolException на
     * первом же нарушении — разрыв цепочки, чужой аккаунт, неверная подпись,
     * повторно вписанное устройство: любое из этого отравляет всю проверку целиком.
     */
    fun buildState(account: String, ops: List<IdentityOp>): IdentityState {
        // An empty log has no first record, so there is no root and no device that could sign.
        if (ops.isEmpty()) throw ProtocolException("журнал устройств пуст")
        if (ops.size > IdentityState.MAX_LOG) {
            throw ProtocolException("журнал устройств длиннее ${IdentityState.MAX_LOG} записей")
        }
        // A revoked id stays here, so the duplicate check below rejects re-adding it.
        val known = linkedMapOf<String, DeviceRecord>() // id → запись; не сбрасывается при отзыве
        val revoked = HashSet<String>()
        val active = linkedMapOf<String, DeviceRecord>() // id → запись, живущая между add и отзывом
        // The first record must carry an empty prev; each later record must carry the digest of
        // the one before it.
        var prev = ""
        ops.forEachIndexed { i, op ->
            if (op.account != account) throw ProtocolException("запись №$i — от другого аккаунта")
            // seq must equal the position, so records 0, 1, 2… with no gaps or reordering.
            if (op.seq != i) throw ProtocolException("запись №$i — не по порядку")
            if (op.prev != prev) {
                throw ProtocolException("запись №$i не продолжает предыдущую — журнал подменён")
            }
            val kind = op.kind
            val signer = op.signer
            // Before record 0 nothing is active, so its key comes from the device it adds.
            val signerKey = if (i == 0) {
                val d = op.device
                    ?: throw ProtocolException("первая запись — без устройства")
                if (kind != OpKind.ADD || signer != d.id) {
                    throw ProtocolException("первую запись подписывает само вписанное устройство")
                }
                // Первая запись не подписана никакой предшественницей: её подлинность
                // целиком на том, что само устройство вписало себя в свой же аккаунт.
                d.signKey
            } else {
                // Only devices active at this point may sign; a revoked device cannot sign later
                // records.
                active[signer]?.signKey
                    ?: throw ProtocolException("запись №$i подписало устройство не из аккаунта")
            }
            // The signature covers every field except itself, so changing any field invalidates
            // it.
            if (!HybridCrypto.verifySignature(
                    signerKey,
                    IdentityOps.signingBytes(
                        op.account, op.seq, op.prev, kind, op.device, op.target, op.signer, op.at,
                    ),
                    op.signature,
                )) {
                throw ProtocolException("подпись записи №$i неверна")
            }
            when (kind) {
                OpKind.ADD -> {
                    val d = op.device
                        ?: throw ProtocolException("запись №$i — без устройства")
                    // The id must be the first 16 hex characters of SHA-256 over the signing key,
                    // binding the id to that key.
                    if (d.id != CodecUtil.toHex(CodecUtil.sha256(d.signKey)).take(16)) {
                        throw ProtocolException("id устройства не совпадает с его ключом")
                    }
                    if (d.id in known) {
                        throw ProtocolException("устройство ${d.id} вписано повторно")
                    }
                    runCatching { HybridCrypto.parsePublicKey(d.signKey); HybridCrypto.parsePublicKey(d.agreeKey) }
                        .onFailure { throw ProtocolException("ключ устройства ${d.id} не читается") }
                    // The limit counts active devices only, so revoking one frees a slot.
                    if (active.size >= IdentityState.MAX_SLOTS) {
                        throw ProtocolException("устройств больше ${IdentityState.MAX_SLOTS}")
                    }
                    known[d.id] = d
                    active[d.id] = d
                }
                else -> { // OpKind.REVOKE
                    val target = op.target
                    // Revoking an unknown or already revoked id fails here.
                    if (target !in active) {
                        throw ProtocolException("отзывается устройство, которого нет: $target")
                    }
                    // At least one active device must remain, or no later record could be signed.
                    if (active.size == 1) {
                        throw ProtocolException("нельзя отозвать последнее устройство аккаунта")
                    }
                    active.remove(target)
                    revoked += target
                }
            }
            // The digest includes the signature, so the next record links to this exact signed
            // record.
            prev = op.digest()
        }
        return IdentityState(
            account = account,
            active = active.values.toList(),
            known = known,
            revoked = revoked,
            length = ops.size,
            head = prev,
            root = ops.first().digest(),
        )
    }
}
