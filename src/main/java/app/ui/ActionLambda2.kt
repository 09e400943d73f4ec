/*
 * Wraps several unrelated screen actions in one zero-argument function object whose integer branch
 * selects the body to run when invoked. Each typed constructor fixes one branch and stores its
 * arguments in seven untyped fields. The general constructor takes the branch explicitly. invoke()
 * casts those fields back to the types that branch needs, then either updates Compose state
 * directly or hands work to a coroutine job, a view-model call or a function stored in scope. The
 * field layout is positional, so the shape each constructor stores must match what its branch
 * reads.
 */
package app.ui

import android.content.Context
import android.widget.VideoView
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.activity.result.ActivityResultLauncher
import app.attachment.RestoreCodec
import app.channelpost.ChannelDetails as ChannelPostFormat
import app.channelpost.ChannelPostMeta
import app.channelpost.ChannelFilter as ChannelPostOptions
import app.channelpost.ChannelPostSpan
import app.moderation.ReportReason
import app.moderation.ReportTarget
import app.report.FetchPhoneNumberCoroutine
import app.garrotec.payment.TrustRequestForm
import app.ui.compose.PhotoSaveCoroutine
import app.ui.compose.RestoreKeyCallback
import app.ui.compose.ActionHandler as SendChannelPostCallback
import app.ui.compose.SpringPulse2
import app.ui.compose.SwitchLambda2
import app.util.ReportBuilder as TrustRequestValidator
import su.garrotec.viewmodel.sendTrustRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Runs one of several UI actions; [branch] selects which one and how the captured values are read.
 */
class ActionLambda2 : () -> Any? {
    /**
     * Chooses the body in invoke(). Typed constructors set 0, 1, 4, 5, 6 or 8. Branches 2, 3 and 7
     * are reachable only through the general constructor, and any value without its own case runs
     * the final else body.
     */
    val branch: Int
    /**
     * Holds a CoroutineScope for branches 0, 1, 2, 5 and 6, a GarrotecViewModel for 4 and the else
     * body, and a function that is called with three arguments (branch 3) or five (branch 7).
     */
    val scope: Any?
    val inputState: MutableState<*>
    val messageState: MutableState<*>
    /**
     * Typed as Any? rather than MutableState because branch 6 stores a plain Message here.
     */
    val flagState: Any?
    val context: Any?
    val apiOrState: Any?
    val extraState: Any?

    constructor(
        scope: Any?,
        inputState: MutableState<*>,
        messageState: MutableState<*>,
        flagState: MutableState<*>,
        context: Any?,
        apiOrState: MutableState<*>,
        extraState: Any?,
        branch: Int
    ) {
        // Generic layout. The caller must pass values whose runtime types match the casts of the
        // chosen branch, or invoke() throws ClassCastException.
        this.branch = branch
        this.scope = scope
        this.inputState = inputState
        this.messageState = messageState
        this.flagState = flagState
        this.context = context
        this.apiOrState = apiOrState
        this.extraState = extraState
    }

    /**
     * Layout for branch 1. It differs from the branch 0 constructor only in its fifth parameter (a
     * MutableState here, a String there) and in the order of the final three.
     */
    constructor(
        scope: CoroutineScope,
        inputState: MutableState<*>,
        context: Context,
        apiOrState: GarrotecAPI,
        messageState: MutableState<*>,
        flagState: MutableState<*>,
        extraState: MutableState<*>
    ) {
        this.branch = 1
        this.scope = scope
        this.inputState = inputState
        this.context = context
        this.apiOrState = apiOrState
        this.messageState = messageState
        this.flagState = flagState
        this.extraState = extraState
    }

    /**
     * Layout for branch 0. The String in extraState is forwarded to the report job.
     */
    constructor(
        scope: CoroutineScope,
        inputState: MutableState<*>,
        context: Context,
        apiOrState: GarrotecAPI,
        extraState: String,
        messageState: MutableState<*>,
        flagState: MutableState<*>
    ) {
        this.branch = 0
        this.scope = scope
        this.inputState = inputState
        this.context = context
        this.apiOrState = apiOrState
        this.extraState = extraState
        this.messageState = messageState
        this.flagState = flagState
    }

    /**
     * Layout for branch 6. context is a Context, flagState a Message, apiOrState a String launcher
     * and extraState the view model.
     */
    constructor(
        scope: CoroutineScope,
        inputState: MutableState<*>,
        context: Context,
        flagState: Message,
        apiOrState: ActivityResultLauncher<String>,
        extraState: GarrotecViewModel,
        messageState: MutableState<*>
    ) {
        this.branch = 6
        this.scope = scope
        this.inputState = inputState
        this.context = context
        this.flagState = flagState
        this.apiOrState = apiOrState
        this.extraState = extraState
        this.messageState = messageState
    }

    /**
     * Layout for branch 5. context is the Animatable for the pulse, and the two MutableIntState
     * values are playback position and duration.
     */
    constructor(
        scope: CoroutineScope,
        inputState: MutableState<*>,
        context: Animatable<*, *>,
        messageState: MutableState<*>,
        flagState: MutableState<*>,
        apiOrState: MutableIntState,
        extraState: MutableIntState
    ) {
        this.branch = 5
        this.scope = scope
        this.inputState = inputState
        this.context = context
        this.messageState = messageState
        this.flagState = flagState
        this.apiOrState = apiOrState
        this.extraState = extraState
    }

    /**
     * Layout for branch 4. extraState is the account string passed to the restore calls.
     */
    constructor(
        scope: GarrotecViewModel,
        extraState: String,
        inputState: MutableState<*>,
        messageState: MutableState<*>,
        flagState: MutableState<*>,
        context: MutableState<*>,
        apiOrState: MutableState<*>
    ) {
        this.branch = 4
        this.scope = scope
        this.extraState = extraState
        this.inputState = inputState
        this.messageState = messageState
        this.flagState = flagState
        this.context = context
        this.apiOrState = apiOrState
    }

    /**
     * Layout for the else body (branch 8). Its two Strings go, in the order extraState then
     * context, as the first two arguments of sendTrustRequest.
     */
    constructor(
        scope: GarrotecViewModel,
        extraState: String,
        context: String,
        inputState: MutableState<*>,
        messageState: MutableState<*>,
        flagState: MutableState<*>,
        apiOrState: MutableState<*>
    ) {
        this.branch = 8
        this.scope = scope
        this.extraState = extraState
        this.context = context
        this.inputState = inputState
        this.messageState = messageState
        this.flagState = flagState
        this.apiOrState = apiOrState
    }

    /**
     * All casts are unchecked, so a field of the wrong type fails only when its branch runs. Every
     * path returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (branch) {
            0 -> {
                val loading = inputState as MutableState<Boolean>
                // The flag is raised before launch so the loading state shows at once. The job
                // receives the same state object.
                loading.value = true
                val job = GlobalReportCoroutine(
                    context as Context,
                    loading,
                    messageState,
                    flagState as MutableState<*>,
                    extraState as String,
                    null,
                    apiOrState as GarrotecAPI
                )
                (scope as CoroutineScope).launch(block = job)
                // Returns right after launching; the report job runs asynchronously.
                return Unit
            }
            1 -> {
                val loading = inputState as MutableState<Boolean>
                // Same pattern as branch 0: mark loading, then launch the display-name job with
                // the shared states.
                loading.value = true
                val job = DisplayNameCoroutine(
                    context as Context,
                    apiOrState as GarrotecAPI,
                    messageState,
                    loading,
                    flagState as MutableState<*>,
                    extraState as MutableState<*>,
                    null
                )
                (scope as CoroutineScope).launch(block = job)
                return Unit
            }
            2 -> {
                val reasonState = inputState as MutableState<ReportReason?>
                val reason = reasonState.value
                val errorState = messageState as MutableState<String?>
                // Without a selected reason, only the error text is set and nothing is launched.
                return if (reason == null) {
                    errorState.value = "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u0440\u0438\u0447\u0438\u043d\u0443"
                    Unit
                } else {
                    val sending = flagState as MutableState<Boolean>
                    // An active send suppresses a repeated tap, so only one report job runs at a
                    // time.
                    if (sending.value) {
                        Unit
                    } else {
                        sending.value = true
                        // The job gets the target, the chosen reason and the states it may update,
                        // including reasonState and errorState.
                        val job = FetchPhoneNumberCoroutine(
                            context as ReportTarget,
                            reason,
                            apiOrState as MutableState<*>,
                            sending,
                            extraState as MutableState<*>,
                            reasonState,
                            errorState,
                            null
                        )
                        (scope as CoroutineScope).launch(block = job)
                        Unit
                    }
                }
            }
            3 -> {
                val textState = inputState as MutableState<TextFieldValue>
                val text = textState.value.text
                // Index of the first non-whitespace character, or the text length if there is none.
                var leading = 0
                val length = text.length
                // Scans from the start. Reaching the end means the text is empty or all
                // whitespace, which is recorded as -1.
                while (true) {
                    if (leading >= length) {
                        leading = -1
                        break
                    }
                    if (!text[leading].isWhitespace()) {
                        break
                    }
                    leading++
                }
                // For all-whitespace text, the offset becomes the full length, so every span
                // shifts to a negative start and is dropped.
                if (leading < 0) {
                    leading = textState.value.text.length
                }
                // trim() also cuts trailing whitespace. Only the leading offset shifts spans; the
                // end > trimmed.length check removes spans that reached into the trailing part.
                val trimmed = textState.value.text.trim()
                val spansState = messageState as MutableState<List<ChannelPostSpan>>
                // Shift the spans onto the trimmed text and drop those that fall outside it.
                val shifted = ArrayList<ChannelPostSpan>()
                for (span in spansState.value) {
                    val start = span.start - leading
                    val end = span.end - leading
                    var moved: ChannelPostSpan? = span.copy(start = start, end = end)
                    // Example: text "  hi there " gives leading 2 and trimmed length 8. Span 2..4
                    // becomes 0..2 and is kept. Span 0..1 becomes -2..-1 and is dropped. Span
                    // 9..11 becomes 7..9 and is dropped because 9 > 8. Empty or reversed spans are
                    // dropped as well.
                    if (start < 0 || end > trimmed.length || start >= end) {
                        moved = null
                    }
                    if (moved != null) {
                        shifted.add(moved)
                    }
                }
                val originalText = textState.value.text
                val formatState = flagState as MutableState<ChannelPostFormat>
                val optionsState = context as MutableState<ChannelPostOptions>
                // Built from the untrimmed text's spans, and passed to the callback together with
                // originalText.
                val original = ChannelPostMeta(style = formatState.value, spans = spansState.value, section = optionsState.value)
                val sending = apiOrState as MutableState<Boolean>
                sending.value = true
                // The post that is sent uses the trimmed text and the shifted spans. scope is then
                // called with (trimmed, trimmedMeta, callback).
                val trimmedMeta = ChannelPostMeta(style = formatState.value, spans = shifted, section = optionsState.value)
                val callback = SendChannelPostCallback(
                    originalText,
                    original,
                    extraState as ChannelPostOptions?,
                    sending as MutableState<Any?>,
                    textState as MutableState<Any?>,
                    formatState as MutableState<Any?>,
                    spansState as MutableState<Any?>,
                    optionsState as MutableState<Any?>
                )
                (scope as (Any?, Any?, Any?) -> Any?)(trimmed, trimmedMeta, callback)
                return Unit
            }
            4 -> {
                val phraseState = inputState as MutableState<String>
                val phrase = phraseState.value
                // Words come from the normalized phrase split on single spaces. Empty pieces from
                // repeated spaces are discarded.
                val words = RestoreCodec.normalize(phrase).split(*charArrayOf(' ')).filter { it.length > 0 }
                val error: String? = if (words.isEmpty()) {
                    "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0444\u0440\u0430\u0437\u0443"
                } else {
                    // Re-splits and keeps only the non-empty words missing from the word list.
                    val unknown = RestoreCodec.normalize(phrase).split(*charArrayOf(' '))
                        .filter { it.length > 0 && !RestoreCodec.wordList.contains(it) }
                    val known = words.size - unknown.size
                    // Example: 9 words, all in the list, gives the count message with 9. 12 words
                    // with 2 unknown gives known 10, at least 6, so the unknown words are listed.
                    // 5 words with 3 unknown gives known 2, so error stays null and the restore
                    // proceeds.
                    if (unknown.isEmpty() && words.size != 12) {
                        "\u041d\u0443\u0436\u043d\u044b \u0432\u0441\u0435 12 \u0441\u043b\u043e\u0432 \u0444\u0440\u0430\u0437\u044b \u043f\u043e \u043f\u043e\u0440\u044f\u0434\u043a\u0443 \u2014 \u0441\u0435\u0439\u0447\u0430\u0441 " +
                            words.size +
                            ". \u041f\u0440\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0438 \u043a\u043e\u043f\u0438\u0438 \u0432\u044b \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u043b\u0438 \u0442\u043e\u043b\u044c\u043a\u043e 3 \u0438\u0437 \u043d\u0438\u0445, \u0430 \u0434\u043b\u044f \u0432\u0445\u043e\u0434\u0430 \u043d\u0443\u0436\u043d\u0430 \u0432\u0441\u044f \u0444\u0440\u0430\u0437\u0430."
                    } else if (unknown.isNotEmpty() && known >= 6) {
                        "\u041d\u0435\u0442 \u0432 \u0441\u043b\u043e\u0432\u0430\u0440\u0435: " +
                            unknown.joinToString(", ", transform = SwitchLambda2(24) as (String) -> CharSequence) +
                            ". \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043d\u0430\u043f\u0438\u0441\u0430\u043d\u0438\u0435."
                    } else {
                        // Reached for exactly 12 known words, or when fewer than 6 words are
                        // known.
                        null
                    }
                }
                // The error is written to the state and the restore is skipped.
                val errorState = messageState as MutableState<String>
                return if (error != null) {
                    errorState.value = error
                    Unit
                } else {
                    val busy = flagState as MutableState<Boolean>
                    busy.value = true
                    // Clears any earlier error before the restore starts.
                    errorState.value = ""
                    val model = scope as GarrotecViewModel
                    val account = extraState as String
                    val blobState = apiOrState as MutableState<String?>
                    val callback = RestoreKeyCallback(
                        model,
                        account,
                        errorState,
                        busy,
                        context as MutableState<*>,
                        phraseState,
                        blobState
                    )
                    // A stored backup blob takes priority. Only when the blob state is null does
                    // the restore go to the server with the account.
                    val blob = blobState.value
                    if (blob != null) {
                        model.restoreFromBackupBlob(blob, phraseState.value, callback)
                    } else {
                        model.restoreFromServer(account, phraseState.value, callback)
                    }
                    Unit
                }
            }
            5 -> {
                // The pulse is launched on every invocation, even when no VideoView is present.
                val job = SpringPulse2(context as Animatable<Float, androidx.compose.animation.core.AnimationVector1D>)
                (scope as CoroutineScope).launch { job(this) }
                // inputState holds the VideoView. Without one, only the pulse runs.
                val video = inputState.value as VideoView?
                return if (video == null) {
                    Unit
                } else {
                    val playing = messageState as MutableState<Boolean>
                    // Pausing also sets flagState to true. Starting leaves flagState unchanged.
                    if (playing.value) {
                        video.pause()
                        playing.value = false
                        (flagState as MutableState<Boolean>).value = true
                    } else {
                        val position = apiOrState as MutableIntState
                        val current = position.intValue
                        val duration = (extraState as MutableIntState).intValue
                        // Restart from the beginning once playback has reached the end.
                        if (1 <= duration && duration <= current) {
                            video.seekTo(0)
                            position.intValue = 0
                        }
                        video.start()
                        playing.value = true
                    }
                    Unit
                }
            }
            6 -> {
                val busy = inputState as MutableState<Boolean>
                // While busy, nothing is launched. This branch does not raise busy itself; the job
                // receives the state.
                return if (busy.value) {
                    Unit
                } else {
                    val job = PhotoSaveCoroutine(
                        context as Context,
                        flagState as Message,
                        extraState as GarrotecViewModel,
                        apiOrState as ActivityResultLauncher<String>,
                        busy,
                        messageState as MutableState<Message?>
                    )
                    (scope as CoroutineScope).launch { with(job) { invoke() } }
                    Unit
                }
            }
            7 -> {
                // The trimmed text is used both for validation and as the fourth argument.
                val text = (inputState.value as String).trim()
                val invalid = messageState as MutableState<Boolean>
                // Empty text counts as valid, and so does text matching four-two-two digits
                // separated by hyphens. Anything else is marked invalid.
                invalid.value = if (text.length <= 0 || Regex("\\d{4}-\\d{2}-\\d{2}").matches(text)) false else true
                // Only valid input reaches scope, called with the current values of four states
                // plus the text.
                if (!invalid.value) {
                    (scope as (Any?, Any?, Any?, Any?, Any?) -> Any?)(
                        (flagState as MutableState<*>).value,
                        (context as MutableState<*>).value,
                        (apiOrState as MutableState<*>).value,
                        text,
                        (extraState as MutableState<*>).value
                    )
                }
                return Unit
            }
            else -> {
                // Covers branch 8 and any branch number not matched above.
                val formState = inputState as MutableState<TrustRequestForm>
                val errorState = messageState as MutableState<String>
                // A null validator result is stored as an empty string, and the blank check below
                // treats that as no error.
                errorState.value = TrustRequestValidator.validateReportForm(formState.value) ?: ""
                return if (!errorState.value.isBlank()) {
                    Unit
                } else {
                    // The sending flag is raised before the request. The callback receives the
                    // sending, apiOrState and error states.
                    val sending = flagState as MutableState<Boolean>
                    sending.value = true
                    val form = formState.value
                    val callback = RequestResultCallback(sending, apiOrState as MutableState<*>, errorState, 4)
                    (scope as GarrotecViewModel).sendTrustRequest(extraState as String, context as String, form, callback)
                    Unit
                }
            }
        }
    }
}
