/*
 * Packs up to five untyped values and a case number into one no-argument callback that one class
 * uses for many chat, document, template and trust-request actions. Each secondary constructor
 * reorders its typed arguments into the five slots. Four of them fix the case number and two pass
 * it through. invoke then casts the slots back to the types that case expects, so a constructor's
 * slot order and its case's casts must change together. Every case runs its side effects and
 * returns Unit.
 */
package ui.lios

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.garrotec.payment.TrustRequest
import app.template.Template
import app.ui.compose.ChatScreenLambda
import app.ui.compose.LoadScreenDataEffect
import app.ui.compose.MessageTextFormatter
import app.ui.compose.ShareVideoLambda
import app.ui.compose.isViewable
import app.ui.compose.reactionEmojis
import app.ui.compose.scrollToComment
import app.ui.compose.stepTitles
import app.ui.compose.uriToFile as toLocalFile
import app.ui.compose.ActionHelpers.toggleFavorites
import app.ui.compose.writeDialogShown
import app.util.TextFormatter
import pelvivel.ActionResultHandler
import pelvivel.ChatActionHandler
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch
import share.ShareResultCallback
import store.StoreEntry
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.renameDocument
import su.garrotec.viewmodel.sendBotMessage
import su.garrotec.viewmodel.shareDocumentWithPeer
import su.garrotec.viewmodel.withdrawTrustRequest

/**
 * The slots have names only by position, and which value lands where depends on the constructor
 * used: the URI constructor, for example, puts the scope in first and the URI in second.
 */
class ChatActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val caseIndex: Int
) : () -> Any? {

    /**
     * Builds case 10 as scope to first, uri to second, model to third, activeTransfers to fourth
     * and context to fifth.
     */
    constructor(
        uri: Uri,
        model: Message,
        scope: E_2,
        context: Context,
        activeTransfers: MutableState<*>
    ) : this(
        scope,
        uri,
        model,
        activeTransfers,
        context,
        10
    )

    /**
     * Builds case 2, moving the comment into second and the list state last into fifth, the order
     * case 2 reads back.
     */
    constructor(
        listState: LazyListState,
        highlightedState: MutableState<*>,
        sorted: List<ChannelComment>,
        scope: E_2,
        localMessage: ChannelComment
    ) : this(
        scope,
        localMessage,
        sorted,
        highlightedState,
        listState,
        2
    )

    /**
     * The caller gives the case number, payload goes to second, and the three states are rotated
     * so thirdState lands in third, firstState in fourth and secondState in fifth, the layout case
     * 4 casts.
     */
    constructor(
        owner: Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        payload: Any?,
        thirdState: MutableState<*>,
        caseIndex: Int
    ) : this(
        owner,
        payload,
        thirdState,
        firstState,
        secondState,
        caseIndex
    )

    /**
     * Builds case 9 with the list in first, context in second, view model in third, dialog flag in
     * fourth and selection in fifth.
     */
    constructor(
        arrayList: ArrayList<GarrotecDocument>,
        dialogShown: MutableState<*>,
        context: Context,
        vm: GarrotecViewModel,
        selectionState: MutableState<*>
    ) : this(
        arrayList,
        context,
        vm,
        dialogShown,
        selectionState,
        9
    )

    /**
     * Puts extra in third ahead of the two states, the layout that case 7 and the fallback branch
     * read, with the view model always in first.
     */
    constructor(
        vm: GarrotecViewModel,
        payload: Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        extra: Any?,
        caseIndex: Int
    ) : this(
        vm,
        payload,
        extra,
        firstState,
        secondState,
        caseIndex
    )

    /**
     * Builds case 8, placing context in third and the peer input state in fourth.
     */
    constructor(
        vm: GarrotecViewModel,
        d: GarrotecDocument,
        peerInput: MutableState<*>,
        context: Context,
        selectedDocument: MutableState<*>
    ) : this(
        vm,
        d,
        context,
        peerInput,
        selectedDocument,
        8
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Used in place of the author name in a reply preview when the quoted message is the
        // user's own, in both case 1 and case 3.
        val youLabel = "\u0412\u044b"
        // Any value outside 0 to 11 falls through to the trust-request withdrawal branch.
        when (caseIndex) {
            0 -> {
                // Case 0 hands the store entry, the script callback and two states to
                // ReplySentBlock and starts it as a coroutine, and invoke returns without waiting
                // for it.
                val localEntry = second as StoreEntry
                val downloaded = fourth as MutableState<*>
                val canDownload = fifth as MutableState<*>
                val script = third as Function4<*, *, *, *, *>
                val block = ReplySentBlock(localEntry, script, downloaded, canDownload, null)
                // Launches the block in the scope with the default context and start mode
                (first as E_2).launch(block = block)
                return Unit
            }
            1 -> {
                val emojis = reactionEmojis
                val messageInput = fourth as MutableState<TextFieldValue>
                // Input that is blank after trimming is dropped silently, and the sending flag
                // blocks a second send while one is in flight.
                val trimmed = messageInput.value.text.trim().toString()
                if (trimmed.isNotBlank()) {
                    val sendingMessage = fifth as MutableState<Boolean>
                    if (!sendingMessage.value) {
                        val replyingTo = second as MutableState<ChannelComment?>
                        val comment = replyingTo.value
                        // With no reply target the trimmed text is sent as it is; otherwise the
                        // quoted comment, reduced to plain text, is formatted around it with the
                        // kind fixed to "text".
                        val replyText = if (comment != null) {
                            val replyPreview = if (comment.isMine) youLabel else comment.authorName
                            MessageTextFormatter.formatReply(
                                replyPreview,
                                TextFormatter.toPlainText(comment.text),
                                "text",
                                trimmed
                            )
                        } else {
                            trimmed
                        }
                        // The flag is raised before the send function is called, so a repeated tap
                        // during the call sees it; ChatScreenLambda gets the raw trimmed text, not
                        // the formatted reply, along with the flag, input and reply states.
                        sendingMessage.value = true
                        val triggerScrollToLastReply = third as MutableState<*>
                        val onSent = ChatScreenLambda(
                            trimmed,
                            comment,
                            sendingMessage,
                            messageInput,
                            replyingTo,
                            triggerScrollToLastReply,
                            0
                        )
                        (first as (String, ChatScreenLambda) -> Unit)(replyText, onSent)
                    }
                }
                return Unit
            }
            2 -> {
                // Case 2 only forwards to scrollToComment, putting back the argument order the
                // constructor rearranged.
                val sorted = third as List<ChannelComment>
                val scope = first as E_2
                val highlightedState = fourth as MutableState<*>
                scrollToComment(fifth as LazyListState, highlightedState, sorted, scope, second as ChannelComment)
                return Unit
            }
            3 -> {
                val messageInput = fourth as MutableState<String>
                val trimmed = messageInput.value.trim().toString()
                // This is the same guard as in case 1 written as length > 0; after trim it rejects
                // the same all-whitespace input.
                if (trimmed.length > 0) {
                    val sendingRoomMessage = fifth as MutableState<Boolean>
                    if (!sendingRoomMessage.value) {
                        val replyingTo = third as MutableState<ChannelRoomMessage?>
                        val comment = replyingTo.value
                        // Here the flag is raised before the reply text is built, and the
                        // formatter gets the quoted message's own kind instead of a fixed value.
                        sendingRoomMessage.value = true
                        val gid = (second as ChannelGroupChat).groupId
                        val replyText = if (comment != null) {
                            val replyPreview =
                                if (comment.isMine) youLabel else comment.authorName
                            MessageTextFormatter.formatReply(
                                replyPreview,
                                TextFormatter.toPlainText(comment.text),
                                comment.kind,
                                trimmed
                            )
                        } else {
                            trimmed
                        }
                        // The callback gets the trimmed text, the quoted message and the flag,
                        // input and reply states, so it can act on them once the group send
                        // reports back.
                        val onSent = ActionResultHandler(trimmed, comment, sendingRoomMessage, messageInput, replyingTo, 1)
                        (first as GarrotecViewModel).sendChannelGroupMessage(
                            gid,
                            replyText,
                            onSent
                        )
                    }
                }
                return Unit
            }
            4 -> {
                val application = second as GarrotecApplication
                val thirdState = third as MutableState<*>
                val firstState = fourth as MutableState<*>
                val secondState = fifth as MutableState<*>
                // Case 4 casts the three states to Boolean, String and BlockedRow-list states and
                // runs loadScreenData in a launched coroutine, so invoke returns at once.
                val block = LoadScreenDataEffect(application, thirdState as MutableState<Boolean>, secondState as MutableState<String>, firstState as MutableState<List<app.ui.compose.BlockedRow>>)
                (first as E_2).launch { block.loadScreenData() }
                return Unit
            }
            5 -> {
                (first as GarrotecViewModel).sendBotMessage(second as String, third as String, fourth as String)
                (fifth as Function0<*>).invoke()
                return Unit
            }
            6 -> {
                (fourth as MutableState<String>).value = ""
                val trimmed = (first as String).trim().toString()
                (fifth as MutableState<String>).value = trimmed
                (second as MutableState<Any?>).value = null
                (third as MutableState<Boolean>).value = true
                return Unit
            }
            7 -> {
                val docId = (second as GarrotecDocument).docId
                // The title is read from the state when invoke runs, so edits made after
                // construction are used; the fifth state is cleared after the rename call returns.
                val title = (fourth as MutableState<String>).value
                (first as GarrotecViewModel).renameDocument(docId, title, third as String)
                (fifth as MutableState<Any?>).value = null
                return Unit
            }
            8 -> {
                val peerInput = fourth as MutableState<String>
                // A blank peer skips everything, including clearing the input; otherwise the
                // trimmed peer is shared through the view model, and the input and the selected
                // document are cleared without waiting for the callback.
                if (peerInput.value.isNotBlank()) {
                    val docId = (second as GarrotecDocument).docId
                    val peer = peerInput.value.trim().toString()
                    val context = third as Context
                    val onResult = ShareResultCallback(context, 6)
                    (first as GarrotecViewModel).shareDocumentWithPeer(
                        docId,
                        peer,
                        onResult = onResult
                    )
                    peerInput.value = ""
                    (fifth as MutableState<Any?>).value = null
                }
                return Unit
            }
            9 -> {
                // The dialog flag is set false before favorites are toggled for the ids of every
                // document in the list, kept in list order.
                writeDialogShown(fourth as MutableState<Boolean>, false)
                val arrayList = first as ArrayList<GarrotecDocument>
                val docIds = arrayList.map { it.docId }
                val vm = third as GarrotecViewModel
                val selectionState = fifth as MutableState<Any?>
                toggleFavorites(second as Context, vm, selectionState, docIds)
                return Unit
            }
            10 -> {
                // toLocalFile may return null, and the share coroutine starts only for a resolved
                // file whose message isViewable accepts.
                val file = toLocalFile(second as Uri)
                if (file != null && isViewable(third as Message)) {
                    val activeTransfers = fourth as MutableState<*>
                    val context = fifth as Context
                    val block = ShareVideoLambda(context, file, activeTransfers, null)
                    (first as E_2).launch(block = block)
                }
                return Unit
            }
            11 -> {
                val template = first as Template
                val templateId = template.id
                val titles = stepTitles
                val selectedTemplate = fourth as MutableState<Template>
                // Picking the template that is already selected, compared by id, changes nothing;
                // otherwise the selection, intro, field labels and submit label are all replaced,
                // so a template with three fields gives a three-label list.
                if (templateId != selectedTemplate.value.id) {
                    selectedTemplate.value = template
                    (fifth as MutableState<String>).value = template.intro
                    (second as MutableState<List<*>>).value = template.fields.map { it.label }
                    (third as MutableState<String>).value = template.submitLabel
                }
                return Unit
            }
            else -> {
                // The fallback raises the withdrawing flag and clears the error before the
                // request, so ChatActionHandler, which gets the dismiss callback and both states,
                // starts from a reset state; the handler is cast to a (Boolean, String) callback.
                val withdrawing = fourth as MutableState<Boolean>
                withdrawing.value = true
                val errorMessage = fifth as MutableState<String>
                errorMessage.value = ""
                val onDismiss = third as Function0<*>
                val onResult = ChatActionHandler(onDismiss, withdrawing, errorMessage, 9) as (Boolean, String) -> Unit
                (first as GarrotecViewModel).withdrawTrustRequest(second as TrustRequest, onResult)
                return Unit
            }
        }
    }
}
