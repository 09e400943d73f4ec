package app.recovery

/** Where this device keeps its private keys, by alias. */
interface KeyStorage {
    /** The key stored under [alias], or null if there is none. */
    fun findKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle?

    /** Creates a new key and stores it under [alias], in place of any key stored there. */
    fun createKey(alias: String, purpose: KeyPurpose): PrivateKeyHandle

    fun delete(alias: String)
}
