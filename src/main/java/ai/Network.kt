package ai

/**
 * Where the assistant may send data; provider is its name on the wire ("network" in a session).
 * NONE keeps everything on the device.
 */
enum class Network(val provider: String) {
    NONE("none"),
}
