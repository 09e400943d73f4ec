package messenger

/** A file attached to a draft, uploading until [uploading] clears (UiCallback case 26 finishes it). */
data class Attachment(val name: String, val progress: Float = 0f, val url: String = "", val uploading: Boolean = true)
