package su.garrotec.network2

import app.util.ProtocolEvent

/** Incoming message notification. */
data class NewMessage(
    val from: String,
    val imageRef: String,
    val videoRef: String,
    val thumbnailRef: String,
    val thumbnailBase64: String,
    val hasImage: Boolean,
    val hasVideo: Boolean,
) : ProtocolEvent() {
    /** The text preview, which this event always carries empty (see toString). */
    val text: String get() = ""

    // senderName, textPreview and documentName are always empty,
    // hasAudio, hasDocument and viewOnce always false, seq always 0.
    override fun toString(): String =
        "NewMessage(from=$from, senderName=, textPreview=, hasImage=$hasImage, hasVideo=$hasVideo, " +
            "hasAudio=false, hasDocument=false, imageRef=$imageRef, videoRef=$videoRef, " +
            "thumbnailRef=$thumbnailRef, thumbnailBase64=$thumbnailBase64, documentName=, viewOnce=false, seq=0)"

    /**
     * Hashes as the full field list would, with senderName, textPreview and documentName as empty
     * strings (hash 0), so each fold is a multiply by 31.
     */
    override fun hashCode(): Int {
        // Empty senderName and textPreview each hash to 0, so two folds reduce to from's hash
        // times 961.
        var result = from.hashCode() * 961 // senderName, textPreview
        result = result * 31 + hasImage.hashCode()
        result = result * 31 + hasVideo.hashCode()
        result = result * 31 + false.hashCode() // hasAudio
        result = result * 31 + false.hashCode() // hasDocument
        result = result * 31 + imageRef.hashCode()
        result = result * 31 + videoRef.hashCode()
        result = result * 31 + thumbnailRef.hashCode()
        result = result * 31 + thumbnailBase64.hashCode()
        // documentName adds no term, so one multiply by 961 folds it together with viewOnce.
        result = result * 961 + false.hashCode() // documentName, viewOnce
        return result * 31 + 0.hashCode() // seq
    }
}
