package app.recovery

/**
 * Where a keystore key is kept (KeyInfo's security level): in software, in the processor's trusted
 * environment, or in a separate StrongBox chip. [label] is shown to the user.
 */
enum class KeyHandle(val label: String, val isHardware: Boolean) {
    SOFTWARE("программно", false),
    TEE("TEE — защищённая среда процессора", true),
    STRONGBOX("StrongBox — отдельный чип", true),
}
