/*
 * Packs many small callbacks into one Function2 class: each instance stores up to three captured
 * values and a switch index, and invoke casts those captures to whatever the chosen branch needs.
 * Most branches are composable bodies that take a Composer and a change mask, skip when nothing
 * changed, wrap their work in optional trace events and emit UI built from the captures. Branch 1
 * creates branch 0 instances for each body node, so one class serves both a list and its items.
 * Two branches are plain callbacks: one records a music reaction, the other saves downloaded
 * document data into the public Downloads folder and offers to open it.
 */
package pelvivel

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import app.ui.compose.rememberComposableLambda
import app.ui.compose.emit
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import app.invite.qrScannerView
import app.theme.AppColors
import app.theme.ThemeColors
import app.ui.compose.ChannelActionRunner
import app.ui.compose.ChannelRoomDialog
import app.ui.compose.ComposableLambdaHolder4
import app.ui.compose.DialogLambdas
import app.ui.compose.ReportContent
import app.ui.compose.ResetStateAction
import app.ui.compose.channelPostImage
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MiniAppInvoice
import su.garrotec.viewmodel.StickerItem
import su.garrotec.viewmodel.channelRoomMediaKind
import su.garrotec.viewmodel.reactMusic
import ui.chat.ChatActionHandler
import ui.chat.EmojiInputState
import ui.chat.SwitchLambda2
import ui.chat.composableCast

/**
 * Captures are typed Any? and are cast only inside invoke, so a wrong switchIndex or a mismatched
 * capture fails there with a ClassCastException, not at construction.
 */
class ComposeLambda(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val switchIndex: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Takes the callback first and the state third but stores them as tertiary and secondary, so
     * callers using this overload must still pass values in the slots their chosen branch expects.
     */
    constructor(tertiary: kotlin.jvm.functions.Function1<*, *>, primary: Any?, secondary: androidx.compose.runtime.MutableState<*>, switchIndex: Int) : this(
        primary,
        secondary,
        tertiary,
        switchIndex
    )
    /**
     * Dispatches on switchIndex, and each branch reads param1 and param2 in its own way. For
     * composable branches param1 is the Composer and param2 the change mask; for index 4 both are
     * strings passed to reactMusic; for index 5 param1 is the data and param2 the server file
     * name.
     */
    override fun invoke(param1: Any?, param2: Any?): Any {
        when (switchIndex) {
            0 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                // When the low two bits of the change mask equal 2 and the composer allows
                // skipping, the group is skipped and the previous output is kept; any other mask,
                // for example 0 or 1, runs the body.
                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    // Trace events are emitted only while a trace is recording, and each start is
                    // paired with the end call after the body.
                    if (isTraceInProgress()) traceEventStart(
                        777981265,
                        changed,
                        -1,
                        "su.garrotec.ui.pelvivel.PelviVelView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PelviVelView.kt:113)"
                    )
                    // Renders one node with the theme and action callback that the branch 1 loop
                    // captured into this instance.
                    composer.emit { PelviVelView.PelviVelNodeView(
                        primary as BaseNode,
                        secondary as PelviVelTheme,
                        tertiary as (PelviVelAction) -> Unit
                    ) }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }


            1 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1603701632,
                        changed,
                        -1,
                        "su.garrotec.ui.pelvivel.PelviVelView.<anonymous>.<anonymous>.<anonymous> (PelviVelView.kt:112)"
                    )
                    // Smart-casts primary for the loop below; a value of any other type throws
                    // here.
                    primary as PelviVelSpec
                    for ((index, n) in primary.body.withIndex())
                        // Each body node is wrapped in Entering together with its index and the
                        // spec's enter value, and its content is a remembered branch 0 instance
                        // whose key matches the one that branch passes to traceEventStart. A body
                        // of three nodes emits three Entering calls with indices 0, 1 and 2.
                        composer.emit { PelviVelView.Entering(index, primary.enter, rememberComposableLambda(777981265, true, ComposeLambda(n, secondary as PelviVelTheme, tertiary as kotlin.jvm.functions.Function1<Any?, Unit>, 0 ), composer, 54) as @Composable () -> Unit) }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            2 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -298197234,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.RoomMessageRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:668)"
                    )
                    primary as ChannelRoomMessage
                    // A blank mediaId, whether empty or only spaces, shows the media-gone
                    // placeholder instead of loading an image.
                    if (primary.mediaId.isBlank()) {
                        // The two branches use different replace-group keys, so the composer
                        // treats a switch between placeholder and image as replacing content.
                        composer.startReplaceGroup(1403874024)
                        ChannelRoomDialog.roomMediaGone(false, composer, 0 shl 3 and 112 or 6)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1403876160)
                        // Loads the post image through the view model using the message's media id
                        // and version; the media kind is derived from the same version, and
                        // channelId is null when no channel group is current.
                        channelPostImage(
                            secondary as GarrotecViewModel,
                            primary.mediaId,
                            primary.mediaE2eeVersion,
                            tertiary as ThemeColors,
                            fillWidth = true,
                            mediaKind = channelRoomMediaKind(
                                false,
                                primary.mediaE2eeVersion
                            ),
                            channelId = secondary.currentChannelGroup?.channelId,
                            composer,
                            24576,
                            0x0
                        )
                        composer.endReplaceGroup()
                    }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            3 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        1226397569,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.JoinChannelDialog.<anonymous> (GarrotecChannelScreens.kt:3566)"
                    )
                    // Each remembered value sits in its own replace group so that its slot stays
                    // stable across recompositions.
                    composer.startReplaceGroup(-247588236)
                    val resultCallback = tertiary as kotlin.jvm.functions.Function1<Any?, Unit>
                    val resultChanged = composer.changed(resultCallback)
                    var onResult = composer.rememberedValue()
                    val state = primary as androidx.compose.runtime.MutableState<*>
                    // The result handler is rebuilt when the callback instance changes, or on
                    // first composition while the slot still holds Composer.Empty; otherwise the
                    // remembered handler, which also captures both states, is reused.
                    if (resultChanged || onResult === Composer.Empty) {
                        onResult = SwitchLambda2(resultCallback, state, secondary as androidx.compose.runtime.MutableState<*>, 20)
                        composer.updateRememberedValue(onResult)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-247581643)
                    var onClose = composer.rememberedValue()
                    // The close action is created only when the slot is empty, so it keeps the
                    // state captured on the first run.
                    if (onClose === Composer.Empty) {
                        onClose = ResetStateAction(19, state)
                        composer.updateRememberedValue(onClose)
                    }
                    composer.endReplaceGroup()
                    // The scanner receives the remembered handlers rather than fresh lambdas,
                    // which keeps their identity stable between recompositions.
                    composer.emit { qrScannerView(
                        onClose = onClose as Function0<Unit>,
                        onResult = onResult as (String) -> Unit
                    ) }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
            4 -> {
                (primary as GarrotecViewModel).reactMusic(
                    param1 as String,
                    param2 as String
                )
                // The comparison uses the reaction stored on the message captured when this
                // instance was made, so the emoji is inserted only when it differs from that
                // stored value.
                if ((secondary as Message).musicMyReaction != param2 as String)
                    (tertiary as EmojiInputState).insertEmoji(param2)
            }
            5 -> {
                val shareData = param1
                val serverFilename = param2 as String
                // When primary is blank, the hint falls back to document_ plus the first eight
                // characters of secondary: an id of abcdef123456 gives document_abcdef12, and an
                // id shorter than eight characters is used whole.
                val filenameHint = (primary as String).ifBlank { "document_" + (secondary as String).take(8) }
                val ctx = tertiary as android.content.Context

                // Only a non-empty byte array or an existing, non-empty file counts as data; any
                // other type, including null, goes to the error toast and nothing is written.
                val hasData = when (shareData) {
                    is ByteArray -> shareData.isNotEmpty()
                    is java.io.File -> shareData.exists() && shareData.length() > 0
                    else -> false
                }
                if (hasData) {
                    try {
                        // Приоритет определения имени файла:
                        // 1) имя файла, которое присылает сервер (serverFilename);
                        // 2) filenameHint;
                        // 3) запасной вариант — "document_" + первые 8 символов идентификатора файла.
                        val resolvedServerName = serverFilename.ifBlank { filenameHint }
                        // A time-based name is used when both the server name and the hint are
                        // blank.
                        val baseName = resolvedServerName.ifBlank {
                            "document_" + System.currentTimeMillis()
                        }
                        // Colons, slashes, backslashes, asterisks, question marks, quotes, angle
                        // brackets and pipes become underscores before trimming, so a/b:c.pdf
                        // becomes a_b_c.pdf.
                        val safeName = baseName.replace(Regex("[:/\\\\*?\"<>|]"), "_").trim().ifEmpty {
                            "document_" + System.currentTimeMillis()
                        }

                        val savedUri: android.net.Uri
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // Android 10+: пишем в публичную папку Downloads через MediaStore
                            val values = android.content.ContentValues().apply {
                                put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, safeName)
                                put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream")
                                // IS_PENDING set to 1 keeps the entry hidden from other apps until
                                // the bytes are written and the flag is cleared below.
                                put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1)
                            }
                            val collection = android.provider.MediaStore.Downloads.getContentUri(
                                android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
                            )
                            // A null insert result is turned into an exception so that the outer
                            // catch shows the failure toast.
                            val itemUri = ctx.contentResolver.insert(collection, values)
                                ?: throw Exception("MediaStore insert failed")
                            // If opening or writing fails, including when the stream is null, the
                            // half-created entry is deleted with delete errors ignored, and the
                            // exception is rethrown to the outer catch.
                            try {
                                // File data is copied in 64 KiB chunks (65536 bytes) rather than
                                // read fully into memory, while byte arrays are written in one
                                // call.
                                ctx.contentResolver.openOutputStream(itemUri)?.use { out ->
                                    when (shareData) {
                                        is ByteArray -> out.write(shareData)
                                        is java.io.File -> java.io.FileInputStream(shareData).use { input ->
                                            input.copyTo(out, 64 * 1024)
                                        }
                                        else -> {}
                                    }
                                } ?: throw Exception("Не удалось открыть файл Downloads")
                            } catch (e: Exception) {
                                runCatching { ctx.contentResolver.delete(itemUri, null, null) }
                                throw e
                            }
                            // Clearing the values and updating only IS_PENDING to 0 publishes the
                            // finished entry without resending its name or type.
                            values.clear()
                            values.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0)
                            ctx.contentResolver.update(itemUri, values, null, null)
                            savedUri = itemUri
                        } else {
                            // Android 9 и ниже: пишем напрямую в Environment.DIRECTORY_DOWNLOADS
                            val downloadDir = android.os.Environment.getExternalStoragePublicDirectory(
                                android.os.Environment.DIRECTORY_DOWNLOADS
                            )
                            // The mkdirs result is ignored; if the folder is still missing,
                            // opening the stream throws and the failure toast is shown.
                            downloadDir.mkdirs()
                            val destFile = java.io.File(downloadDir, safeName)
                            // Opening the stream truncates any existing file with the same name,
                            // so an earlier download under that name is replaced.
                            destFile.outputStream().use { out ->
                                when (shareData) {
                                    is ByteArray -> out.write(shareData)
                                    is java.io.File -> java.io.FileInputStream(shareData).use { input ->
                                        input.copyTo(out, 64 * 1024)
                                    }
                                    else -> {}
                                }
                            }
                            // The authority packageName.provider must match a FileProvider
                            // declared for the app; otherwise getUriForFile throws and the failure
                            // toast appears even though the file was already written.
                            savedUri = androidx.core.content.FileProvider.getUriForFile(
                                ctx, "${ctx.packageName}.provider", destFile
                            )
                        }

                        // The saved toast is shown before the open attempt, so it appears even
                        // when no app can open the file.
                        android.widget.Toast.makeText(ctx, "Сохранено: $safeName", android.widget.Toast.LENGTH_SHORT).show()

                        // Пробуем сразу открыть файл средствами системы
                        val openIntent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                            // The wildcard type lets the chooser offer any app, and the read grant
                            // lets that app read the saved URI.
                            setDataAndType(savedUri, "*/*")
                            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        try {
                            // A failure to launch the chooser is swallowed, since the file has
                            // already been saved.
                            ctx.startActivity(android.content.Intent.createChooser(openIntent, "Открыть документ"))
                        } catch (_: Exception) { }

                    } catch (_: Exception) {
                        // Any exception from naming, inserting, writing or creating the URI ends
                        // here with a generic failure toast.
                        android.widget.Toast.makeText(ctx, "Не удалось сохранить документ", android.widget.Toast.LENGTH_SHORT).show()
                    } finally {
                        // A source file is deleted after every attempt on this path, successful or
                        // not, so callers must not reuse it; byte arrays need no cleanup.
                        if (shareData is java.io.File) {
                            shareData.delete()
                        }
                    }
                } else {
                    // Shown for empty or unsupported data, with no write attempted.
                    android.widget.Toast.makeText(ctx, "Ошибка загрузки документа", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            6 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1570184104,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.StickerTray.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:3200)"
                    )
                    composer.startReplaceGroup(-1374102023)
                    val pickCallback = tertiary as kotlin.jvm.functions.Function1<Any?, Unit>
                    val callbackChanged = composer.changed(pickCallback)
                    val item = primary as StickerItem
                    // The click handler is rebuilt when either the pick callback or the sticker
                    // item changes, or on first composition.
                    val invalid = callbackChanged or composer.changed(item)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // The handler captures the pick callback, the sticker and the boolean
                        // state taken from secondary.
                        onClick = ChatActionHandler(pickCallback as (StickerItem) -> Unit, item, secondary as MutableState<Boolean>)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    // The button content comes from a shared lambda, so only the click behaviour
                    // differs from one sticker to the next.
                    composer.emit { TextButton(
                        onClick = onClick as Function0<Unit>,
                        content = composableCast(DialogLambdas.lambdaC)
                    ) }
                    if (isTraceInProgress()) traceEventEnd()
                }

            }
            7 -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        -1603837149,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.MiniAppInvoicesDialog.<anonymous>.<anonymous> (MiniAppInvoices.kt:249)"
                    )
                    composer.startReplaceGroup(-791969079)
                    val model = primary as GarrotecViewModel
                    // The model is compared by instance and the invoice with changed; a difference
                    // in either rebuilds the click runner.
                    val modelChanged = composer.changedInstance(model)
                    val invoice = secondary as MiniAppInvoice
                    val invalid = modelChanged or composer.changed(invoice)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        // tertiary is passed through without a cast.
                        onClick = ChannelActionRunner(
                            model,
                            invoice,
                            tertiary,
                            20
                        )
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    composer.emit { TextButton(
                        onClick = onClick as Function0<Unit>,
                        content = composableCast(ComposableLambdaHolder4.composableLambda5)
                    ) }
                    if (isTraceInProgress()) traceEventEnd()
                }

            }
            else -> {
                val composer = param1 as Composer
                val changed = (param2 as Number).toInt()

                if ((changed and 0x3) == 0x2 && composer.skipping) composer.skipToGroupEnd() else {
                    if (isTraceInProgress()) traceEventStart(
                        1522307678,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.MiniAppReportDialog.<anonymous> (MiniAppScreen.kt:404)"
                    )
                    // Wraps the report content in a surface with rounded 18 dp corners and the
                    // indigo accent colour; the content lambda is remembered under its own key and
                    // receives the text state from primary and the two callbacks from secondary
                    // and tertiary.
                    composer.emit { Surface(
                        shape = RoundedCornerShape(18.dp),
                        color = AppColors.accentIndigo,
                        content = rememberComposableLambda(
                            -1853971399,
                            true,
                            ReportContent(
                                primary as androidx.compose.runtime.MutableState<String>,
                                secondary as () -> Unit,
                                tertiary as (String) -> Unit
                            ),
                            composer,
                            54
                        ) as @Composable () -> Unit
                    ) }
                    if (isTraceInProgress()) traceEventEnd()
                }
            }
        }
        // Every branch falls through to here, so callers always receive Unit.
        return Unit
    }

}
