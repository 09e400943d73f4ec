package app.devicekeys

/**
 * Состояние идентичности аккаунта, развёрнутое из журнала устройств
 * ([IdentityLog.buildState]).
 */
class IdentityState(
    val account: String,
    /** Активные устройства. */
    val active: List<DeviceRecord>,
    /** Все знакомые устройства, в том числе отозванные (id → запись). */
    val known: LinkedHashMap<String, DeviceRecord>,
    /** Id отозванных устройств. */
    val revoked: HashSet<String>,
    /** Длина проверенного журнала. */
    val length: Int,
    /** Digest последней записи — следующая запись кладёт его в `prev`. */
    val head: String,
    /** Digest первой записи. */
    val root: String,
) {
    /** Знакомое устройство по id, активное или уже отозванное. null — если устройство незнакомо. */
    fun getDevice(id: String): DeviceRecord? = known[id]

    /**
     * Revoked devices are absent from active, so this is false for them even if known.
     */
    fun isActive(id: String): Boolean = active.any { it.id == id }

    companion object {
        /** Наибольшее число активных устройств. */
        const val MAX_SLOTS = 10

        /** Наибольшая длина журнала. */
        const val MAX_LOG = 256
    }

    /**
     * Compares every field, including the log length and both digests.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is IdentityState &&
            account == other.account &&
            active == other.active &&
            known == other.known &&
            revoked == other.revoked &&
            length == other.length &&
            head == other.head &&
            root == other.root
    }

    /**
     * Combines the same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + active.hashCode()
        result = 31 * result + known.hashCode()
        result = 31 * result + revoked.hashCode()
        result = 31 * result + length
        result = 31 * result + head.hashCode()
        result = 31 * result + root.hashCode()
        return result
    }

    override fun toString(): String =
        "IdentityState(account=$account, active=$active, known=$known, revoked=$revoked, " +
            "length=$length, head=$head, root=$root)"
}
