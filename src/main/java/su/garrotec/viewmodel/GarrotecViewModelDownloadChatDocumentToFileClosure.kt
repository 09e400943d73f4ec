package su.garrotec.viewmodel

import app.io.CatalogLoader
import java.io.File

/**
 * Загрузка документа из сообщения чата в файл. Результат и имя файла
 * доставляются через [onDone] в главном потоке; при пустом имени
 * подставляется имя по идентификатору документа.
 */
internal class GarrotecViewModelDownloadChatDocumentToFileClosure(
    private val model: GarrotecViewModel,
    private val docId: String,
    private val message: Message,
    private val onDone: (File?, String) -> Unit,
    ) : suspend () -> Unit {
    override suspend fun invoke() {
        // The finally block calls CatalogLoader.finish(docId) even when the load throws, so the
        // transfer entry never stays open. runCatching makes a failed load a null file.
        val file = try { runCatching { model.loadChatDocumentFileInternal(message) }.getOrNull() } finally { CatalogLoader.finish(docId) }
        model.main {
            // A blank filename falls back to "document_" plus at most the first 8 characters of
            // docId.
            onDone(file, message.docFilename.ifBlank { "document_" + docId.take(8) })
        }
    }
}
