/*
 * Shares a payload into one chat and reports the outcome through onDone. It first asks the model
 * to open the chat and waits for it to become current, then sends each item by kind with a short
 * pause between items, and then sends any text. Finally it waits until uploads and document
 * callbacks have settled. The ok flag and the pendingDocs counter are shared with the document
 * callbacks.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.share.AttachmentType
import app.share.SharePayload
import app.ui.compose.mimeTypeFor

internal class GarrotecViewModelShareToChatClosure(
    private val model: GarrotecViewModel,
    private val fk: String, private val name: String, private val caption: String, private val payload: SharePayload,
    private val onDone: (Boolean) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.requestExternalChatOpen(fk, name)
        val openStart = System.currentTimeMillis()
        // This polls every 50 ms for up to 3 s, then falls back to a direct openChat so that
        // sending still targets the right chat.
        while (model.currentChatId != fk && System.currentTimeMillis() - openStart < 3000L) { delay(50) }
        if (model.currentChatId != fk) model.openChat(fk, name)
        delay(150)
        var ok = true
        var pendingDocs = 0
        // Подпись — только у первого медиа.
        val caption0 = caption.trim()
        payload.items.forEachIndexed { idx, it ->
            val cap = if (idx == 0) caption0 else ""
            when (it.kind) {
                AttachmentType.IMAGE -> {
                    val bytes = withContext(Dispatchers.IO) {
                        runCatching {
                            // bytes is null if the stream cannot be opened or if reading throws,
                            // and then the item counts as failed.
                            model.appCtx.contentResolver.openInputStream(it.uri)?.use { s -> s.readBytes() }
                        }.getOrNull()
                    }
                    if (bytes != null) model.sendPhoto(bytes, caption = cap) else ok = false
                }
                AttachmentType.VIDEO -> model.sendVideo(it.uri, caption = cap)
                AttachmentType.DOCUMENT -> {
                    // Документ шифруется и загружается асинхронно — считаем незавершённые, пока не придёт колбэк.
                    pendingDocs++
                    val mt = mimeTypeFor(it.name, it.mime)
                    model.sendEncryptedDocumentToChat(
                        { model.appCtx.contentResolver.openInputStream(it.uri) },
                        it.size, it.name, mt, cap,
                    ) { s -> if (!s) ok = false; pendingDocs-- }
                }
            }
            delay(200)
        }
        // With no items the caption has not been sent yet, so it is joined with the text and blank
        // parts are dropped, for example caption "hi" and empty text give "hi"; with items the
        // caption went with the first one.
        val txt = if (payload.items.isEmpty()) listOf(caption0, payload.text).filter { it.isNotBlank() }.joinToString("\n")
                  else payload.text
        if (txt.isNotBlank()) model.sendMessage(txt)
        // Ждём фактической отправки: uploadProgress должен упасть в 0 после активности (или активность
        // не появилась за 2.5 с), и все документы должны отчитаться; не дольше 3 минут.
        val settleStart = System.currentTimeMillis()
        var activeSeen = false
        while (System.currentTimeMillis() - settleStart < 180_000L) {
            if (model.uploadProgress > 0f) activeSeen = true
            val stillDocs = pendingDocs > 0
            // If progress never rises above 0 and no documents are pending, the loop exits after
            // about 2.5 s.
            if (model.uploadProgress <= 0f && !stillDocs && (activeSeen || System.currentTimeMillis() - settleStart > 2500L)) break
            delay(250)
        }
        // A settle timeout does not clear ok; only a failed image read or a failed document
        // callback does.
        onDone(ok)
    }
}
