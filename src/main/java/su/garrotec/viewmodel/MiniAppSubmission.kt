package su.garrotec.viewmodel

// A form submission from a mini-app screen, with its field values.
data class MiniAppSubmission(
    val id: Long,
    val senderPk: String,
    val screen: String,
    val createdAt: Double,
    val values: Map<String, String>,
)
