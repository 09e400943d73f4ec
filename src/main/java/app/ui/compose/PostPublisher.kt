/*
 * Publishes a channel post from the editor's current state when invoked with the post text, its
 * ChannelPostMeta and a completion function. Each call reads the latest byte, URI and media-byte
 * states, plus the draft's selected item, title, subtitle and inverted visibility, and hands them
 * all to the view model's publishPostWithMedia. The view model's Boolean result goes to a new
 * ResetDialogOnResult built from the same draft, states and completion function. The constructor's
 * kind decides only whether that object gets variant 0 or 1.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.channelpost.ChannelPostMeta
import su.garrotec.viewmodel.GarrotecViewModel

class PostPublisher : Function3<String, ChannelPostMeta, Function1<*, *>, Unit> {
    val kind: Int
    val viewModel: GarrotecViewModel
    val draft: EditorState
    val bytesState: MutableState<ByteArray?>
    val uriState: MutableState<Uri?>
    val mediaBytesState: MutableState<ByteArray?>
    val extraState: MutableState<*>

    constructor(
        vm: GarrotecViewModel,
        state: EditorState,
        bytesState: MutableState<ByteArray?>,
        uriState: MutableState<Uri?>,
        mediaBytesState: MutableState<ByteArray?>,
        extraState: MutableState<*>,
        i: Int,
    ) {
        this.kind = i
        this.viewModel = vm
        this.draft = state
        this.bytesState = bytesState
        this.uriState = uriState
        this.mediaBytesState = mediaBytesState
        this.extraState = extraState
    }

    override fun invoke(text: String, meta: ChannelPostMeta, complete: Function1<*, *>) {
        when (this.kind) {
            // States are read when invoke runs, not at construction, so edits made before
            // publishing are included in the post.
            0 -> viewModel.publishPostWithMedia(
                text,
                bytesState.value,
                uriState.value,
                mediaBytesState.value,
                meta,
                draft.selectedItem.value as Uri?,
                draft.title.value,
                draft.subtitle.value,
                !draft.isVisible(),
                { ok: Boolean -> ResetDialogOnResult(draft, complete as Function1<Any?, Any?>, bytesState, uriState, mediaBytesState, extraState, 0).invoke(ok) },
            )
            else -> viewModel.publishPostWithMedia(
                text,
                bytesState.value,
                uriState.value,
                mediaBytesState.value,
                meta,
                draft.selectedItem.value as Uri?,
                draft.title.value,
                draft.subtitle.value,
                !draft.isVisible(),
                { ok: Boolean -> ResetDialogOnResult(draft, complete as Function1<Any?, Any?>, bytesState, uriState, mediaBytesState, extraState, 1).invoke(ok) },
            )
        }
    }
}
