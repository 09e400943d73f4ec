package lios

/** A gated capability with its reason and button text. */
data class Permission(val id: String, val capability: Capability, val reason: String, val button: String) : ChannelComponents()
