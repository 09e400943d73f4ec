package su.garrotec.viewmodel

/** Maps the bytes sent so far onto the upload progress bar, clamped to 0.08..0.95. */
internal class UploadProgressUpdate(
    private val model: GarrotecViewModel,
    private val sent: Long,
    private val total: Long
) {
    fun update() {
        // Half sent gives 0.575; a total of zero is divided as one.
        model.uploadProgress = ((sent.toFloat() / total.coerceAtLeast(1).toFloat()) * 0.75f + 0.2f)
            .coerceIn(0.08f, 0.95f)
    }
}
