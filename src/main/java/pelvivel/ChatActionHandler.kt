/*
 * Serves as one two-argument callback class whose behaviour is picked by caseId, with ref1, ref2
 * and ref3 holding whatever objects that case needs. Each branch casts the invocation arguments
 * and the stored references to its own types, so a caller that builds an instance with the wrong
 * caseId or argument order fails with ClassCastException only when invoked. Cases cover drag
 * gestures feeding animations, taking over a web file chooser, creating a poll, forwarding a
 * message, saving a sticker, selecting or downloading documents, saving a downloaded file,
 * recording list size, and a cache result. Case 5 creates a case 6 instance as its download
 * callback, so those two cases must agree on what ref1 to ref3 hold.
 */
package pelvivel

import app.io.CatalogLoader
import app.miniapp.ui.BotWebAppSession
import app.ui.compose.OffsetSnapAnimation
import app.ui.compose.StateSetterCallback
import app.ui.compose.ViewModelActionLambda
import app.ui.compose.ForwardMessageCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.core.content.FileProvider

import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.createChannelGroupPoll

/**
 * Any caseId outside 0 to 8 falls through to the else branch rather than failing.
 */
class ChatActionHandler(val ref1: Any, val ref2: Any, val ref3: Any, val caseId: Int): Function2<Any?, Any?, Any?>  {

    /**
     * Reorders its arguments into scope, rotation, tracker with caseId 8, which is the order the
     * case 8 branch reads them in.
     */
    constructor(velocityTracker: VelocityTracker, coroutineScope: CoroutineScope, rotation: Animatable<Offset, AnimationVector2D>)
            : this(coroutineScope, rotation, velocityTracker, 8)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            0 -> { // Запускаем анимацию смещения при перетаскивании
                val change = p1 as PointerInputChange
                val dragAmount = p2 as Offset
                // Consuming the change keeps other pointer handlers from also reacting to this
                // drag.
                change.consume()
                val s = ref2 as Animatable<Float, AnimationVector1D>
                val sx = ref3 as Animatable<Float, AnimationVector1D>
                (ref1 as CoroutineScope).launch { OffsetAnimation(s, dragAmount, sx) }
                return Unit
            }
            1 -> { // Перехватываем выбор .pak-файла
                val filePathCallback = p1 as ValueCallback<Array<Uri>>
                val params = p2 as WebChromeClient.FileChooserParams
                // A type matches after trimming and lowercasing with the root locale, so " .PAK "
                // counts as a .pak request.
                val acceptsPak = params.acceptTypes.any {
                    setOf(".pak", "application/x-pak").contains(it.trim().lowercase(Locale.ROOT))
                }
                // Returning false reports that this chooser request was not taken over.
                if ((ref1 as BotWebAppSession).bundleDir == null || !acceptsPak)
                    return false
                val pendingCallback = ref2 as MutableState<ValueCallback<Array<Uri>>?>
                // Only one pending callback is kept at a time, and camera capture requests are
                // declined.
                if (pendingCallback.value != null || params.isCaptureEnabled)
                    return false
                // The callback is held for later completion and the ref3 flag is raised.
                pendingCallback.value = filePathCallback
                (ref3 as MutableState<Boolean>).value = true
                return true
            }
            2 -> {
                val question = p1 as String
                val options = p2 as List<String>
                (ref1 as GarrotecViewModel).createChannelGroupPoll(
                    (ref2 as ChannelGroupChat).groupId, question, options, StateSetterCallback(2, ref3 as MutableState<Any?>)
                )
                return Unit
            }
            3 -> {
                val photo: Message = p1 as Message
                val target: Friend = p2 as Friend
                (ref1 as CoroutineScope).launch(
                    Dispatchers.IO) {
                    ForwardMessageCoroutine(ref3 as Context, target, ref2 as GarrotecViewModel, photo).run()
                }
                return Unit
            }
            4 -> {
                val pngB64 = p1 as String
                val name = p2 as String
                (ref2 as MutableState<Boolean>).value = false
                (ref3 as MutableState<String?>).value = null
                val viewModel = ref1 as GarrotecViewModel
                viewModel.saveSticker(pngB64, name) { ViewModelActionLambda(viewModel, 9)(it) }
                return Unit
            }
            5 -> {
                val doc: GarrotecDocument = p1 as GarrotecDocument
                val name: String = p2 as String
                val selection = ref1 as SnapshotStateList<String>
                // A non-empty selection means selection mode, where a tap toggles instead of
                // downloading.
                if (selection.isNotEmpty()) {
                    // В режиме выбора переключаем отметку документа
                    if (!selection.remove(doc.docId))
                        selection.add(doc.docId)
                } else if (doc.docId !in CatalogLoader.transfers) {
                    (ref2 as GarrotecViewModel).downloadDocumentToFile(
                        doc.docId, ChatActionHandler(ref3 as Context, name, doc, 6) as (File?, String) -> Unit
                    )
                }
                return Unit
            }
            6 -> {
                val f: File? = p1 as File?
                val filename: String = p2 as String
                val ctx = ref1 as Context
                // A null file means the download failed, so only a toast is shown and nothing is
                // written.
                if (f == null) {
                    Toast.makeText(ctx, "Ошибка загрузки", Toast.LENGTH_SHORT).show()
                    return Unit
                }
                // A filename ending in document.enc is replaced by the name that case 5 passed in.
                val baseName = (if (filename.endsWith("document.enc")) ref2 as String else filename)
                val d = ref3 as GarrotecDocument
                // For example "a/b:c.txt" becomes "a_b_c.txt", and a name left blank becomes
                // "document_" plus the first 8 characters of docId.
                val safeName = baseName
                    .replace(Regex("[:/\\\\*?\"<>|]"), "_") // Убираем недопустимые символы
                    .trim()
                    .ifEmpty { "document_${d.docId.take(8)}" }
                try {
                    // On Android Q and later the file goes through MediaStore with IS_PENDING set
                    // to 1, which hides the entry until it is written.
                    val uri: Uri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        val cv = ContentValues().apply {
                            put(MediaStore.Downloads.DISPLAY_NAME, safeName)
                            put(MediaStore.Downloads.MIME_TYPE, d.mime.ifEmpty { "application/octet-stream" })
                            put(MediaStore.Downloads.IS_PENDING, 1)
                        }
                        val u = ctx.contentResolver.insert(
                            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv
                        ) ?: throw Exception("MediaStore insert failed")
                        try {
                            ctx.contentResolver.openOutputStream(u)?.use { out ->
                                f.inputStream().use { inp -> inp.copyTo(out, 65536) }
                            } ?: throw Exception("Не удалось открыть файл Downloads")
                        } catch (e: Exception) {
                            // If copying fails, the partly written entry is deleted before the
                            // error is rethrown.
                            runCatching { ctx.contentResolver.delete(u, null, null) }
                            throw e
                        }
                        cv.clear()
                        cv.put(MediaStore.Downloads.IS_PENDING, 0)
                        // Resetting IS_PENDING to 0 publishes the finished file.
                        ctx.contentResolver.update(u, cv, null, null)
                        u
                    } else {
                        @Suppress("DEPRECATION")
                        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        dir.mkdirs()
                        val out = File(dir, safeName)
                        f.inputStream().use { inp -> out.outputStream().use { o -> inp.copyTo(o, 65536) } }
                        FileProvider.getUriForFile(ctx, "${ctx.packageName}.provider", out)
                    }
                    Toast.makeText(ctx, "Сохранено: $safeName", Toast.LENGTH_SHORT).show()
                    Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, d.mime.ifEmpty { "*/*" })
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.let { vi -> try { ctx.startActivity(Intent.createChooser(vi, "Открыть с помощью")) } catch (_: Exception) {} }
                } catch (e: Exception) {
                    Toast.makeText(ctx, "Ошибка сохранения: ${e.message?.take(60)}", Toast.LENGTH_LONG).show()
                } finally { f.delete() }
                return Unit
            }
            7 -> {
                val (listWidth, listHeight) = p1 as Long to (p2 as Long)
                val isOpen: AtomicBoolean = ref1 as AtomicBoolean
                // Sizes are stored only while isOpen is set, so reports arriving after closing are
                // dropped.
                if (isOpen.get()) {
                    (ref2 as MutableLongState).longValue = listWidth
                    (ref3 as MutableLongState).longValue = listHeight
                }
                return Unit
            }
            8 -> {
                val change = p1 as PointerInputChange
                val dragAmount = p2 as Offset
                change.consume()
                (ref3 as VelocityTracker).addPosition(change.uptimeMillis, change.position)
                val s = ref2 as Animatable<Offset, AnimationVector2D>
                (ref1 as CoroutineScope).launch(block = OffsetSnapAnimation(s, dragAmount))
                return Unit
            }
            else -> {
                // Clears the ref2 flag, then either runs the ref1 action when onlyCache is true or
                // stores the reason text in ref3.
                val onlyCache = p1 as Boolean
                val why = p2 as String
                (ref2 as MutableState<Boolean>).value = false
                if (onlyCache)
                    (ref1 as () -> Unit).invoke()
                else
                    (ref3 as MutableState<String?>).value = why
                return Unit
            }
        }
    }
}
