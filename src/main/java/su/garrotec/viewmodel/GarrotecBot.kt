package su.garrotec.viewmodel

/** Bot entry in the UI. */
data class GarrotecBot(
    val id: String,
    val publicId: String = "",
    val username: String,
    val name: String,
    val token: String,
    val createdAt: String = "",
    val isPublic: Boolean = false,
    val description: String = "",
    val ownerPk: String = "",
    val connected: Boolean = false,
    val joined: Boolean = false,
)
