package app.recovery

/** Where this device keeps its private keys, by alias. */
interface KeyStorage {
    /** The key stored under [alias], or null if there is none. */
    fun find(alias: String, purpose: KeyPurpose): KeyHandle2?

    /** The key stored under [alias]; a new one is created and stored if there is none. */
    fun getOrCreate(alias: String, purpose: KeyPurpose): KeyHandle2

    fun delete(alias: String)
}
