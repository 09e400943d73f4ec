package su.garrotec.viewmodel

/** Document UI model. */
data class GarrotecDocument(
    val docId: String,
    val filename: String,
    val size: Long,
    val mime: String,
    val ts: Double,
    val folder: String,
    val ownerPk: String,
    val isMine: Boolean,
    val sharedWith: List<String> = emptyList(),
    val encrypted: Boolean = false,
)
