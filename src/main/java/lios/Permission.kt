package lios

/** A gated capability with its reason and button text. */
data class Permission(val id: String, val capability: AppCapability, val reason: String, val button: String) : Block()
