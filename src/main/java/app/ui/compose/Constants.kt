/*
 * Packs four composable lambda bodies into one Function3 type, alongside a companion of static
 * composable helpers. Each constructor stores its arguments into the shared fields first to fifth
 * and state and sets kind. invoke reads kind and casts the fields and its three parameters back to
 * that kind's types, so each constructor and its invoke branch must keep the same field layout.
 * Each body remembers its callbacks in the composer and rebuilds them only when a key argument
 * changes. It then emits a comment reply bar, a comment's menu items, an emoji and sticker panel,
 * or an AndroidView. The companion forwards share-sheet composables with an explicit composer,
 * draws friend and item rows, and handles a friend pick.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.alpha
import androidx.compose.foundation.background
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.viewinterop.AndroidView
import app.camera.usecase.ComposeUtils
import app.media2.CameraRecordSession
import app.miniapp.ui.StateSetterAction
import app.scope.ScreenScope
import app.ui.compose.AppTheme.ChannelPalette
import pelvivel.AppListContent
import pelvivel.ClosableLambda
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.ChatActionLambda

/**
 * The three parameters are untyped. Each branch treats p1 as its scope or modifier, p2 as the
 * Composer and p3 as the change mask.
 */
class Constants : Function3<Any?, Any?, Any?, Unit> {
    // Selects which composable body invoke runs.
    val kind: Int
    /**
     * first to fifth and state hold different types per kind; each constructor shows the mapping
     * its invoke branch expects.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val state: MutableState<*>

    /**
     * kind 2, the emoji and sticker panel. first is the palette and state is the value the emoji
     * callback sets. third is the chat, fourth the view model, and second and fifth are two more
     * states handed to the sticker callback.
     */
    constructor(
        first_: ChannelPalette,
        state_: MutableState<*>,
        second_: MutableState<*>,
        third_: ChannelGroupChat,
        fourth_: GarrotecViewModel,
        fifth_: MutableState<*>,
    ) {
        kind = 2
        first = first_
        state = state_
        second = second_
        third = third_
        fourth = fourth_
        fifth = fifth_
    }

    /**
     * kind 0, the reply bar. state holds the comment being replied to, and null hides the bar.
     * first is the palette, third the comment list, second a state, fourth the screen scope and
     * fifth the list's scroll state, all captured by the reply action.
     */
    constructor(
        state_: MutableState<*>,
        first_: ChannelPalette,
        third_: List<*>,
        second_: MutableState<*>,
        fourth_: ScreenScope,
        fifth_: LazyListState,
    ) {
        kind = 0
        state = state_
        first = first_
        third = third_
        second = second_
        fourth = fourth_
        fifth = fifth_
    }

    /**
     * kind 3, handled by invoke's else branch. first is the camera session, fourth the screen
     * scope and third the view model. state, second and fifth are the three states the view
     * factory captures.
     */
    constructor(
        state_: MutableState<*>,
        second_: MutableState<*>,
        fifth_: MutableState<*>,
        fourth_: ScreenScope,
        third_: GarrotecViewModel,
        first_: CameraRecordSession,
    ) {
        kind = 3
        first = first_
        fourth = fourth_
        third = third_
        state = state_
        second = second_
        fifth = fifth_
    }

    /**
     * kind 1, a comment's menu. second is the optional jump action and first the reply action.
     * state is the state each item's click is built with, third the comment, fourth the clipboard
     * and fifth the text to copy.
     */
    constructor(
        second_: Function0<*>?,
        state_: MutableState<*>,
        first_: Function0<*>,
        third_: ChannelComment,
        fourth_: ClipboardManager,
        fifth_: String,
    ) {
        kind = 1
        second = second_
        state = state_
        first = first_
        third = third_
        fourth = fourth_
        fifth = fifth_
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // 4 is the changed flag the else branch or-es in when its modifier changed.
        val flags = 4
        val v = state
        val w = second
        val o3 = fifth
        val y = third
        val z = fourth
        val x = first
        // Any kind other than 0, 1 and 2 falls to the else branch, which only kind 3 reaches.
        when (kind) {
            // There is no skip check here: the body runs whenever the surrounding animated content
            // recomposes it.
            0 -> {
                val scope = p1 as AnimatedVisibilityScope
                val composer_ = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(1396328127, intValue, -1, "su.garrotec.ui.screens.ChannelCommentsDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelCommentsScreen.kt:433)")
                }
                val reactionEmojis = app.ui.compose.reactionEmojis
                val value = v.value as ChannelComment?
                if (value != null) {
                    // The replace group and both remembered callbacks exist only while a comment
                    // is selected. Clearing the state removes the bar and its slots together.
                    composer_.startReplaceGroup(2018314885)
                    val list = y as List<*>
                    val changedInstance = composer_.`changedInstance`(list)
                    val state = w as MutableState<*>
                    val z1 = changedInstance or composer_.changed(state)
                    val stack2 = z as ScreenScope
                    val z2 = z1 or composer_.`changedInstance`(stack2)
                    val state1 = o3 as LazyListState
                    // The reply action is rebuilt if the list, the state, the scope, the scroll
                    // state or the selected comment changes. Keeping an old one would act on a
                    // stale comment or list.
                    val z3 = z2 or composer_.changed(state1) or composer_.`changedInstance`(value)
                    var o4 = composer_.rememberedValue()
                    // Composer.Empty marks a slot never written, so the first composition always
                    // builds the callback.
                    if (z3 || o4 === Composer.Empty) {
                        val o0 = ChatActionLambda(state1, state, list as List<ChannelComment>, stack2, value)
                        composer_.updateRememberedValue(o0)
                        o4 = o0
                    }
                    val function = o4 as Function0<*>
                    // The second callback is keyed on the comment state alone, so it survives
                    // changes to the list or the scroll state.
                    val v1 = ComposeUtils.changedState(composer_, 2018315690, v)
                    var o5 = composer_.rememberedValue()
                    if (v1 || o5 === Composer.Empty) {
                        o5 = StateSetterAction(25, v)
                        composer_.updateRememberedValue(o5)
                    }
                    val function1 = o5 as Function0<*>
                    composer_.endReplaceGroup()
                    // The bar receives the selected comment, the palette, the reply action and the
                    // second callback.
                    composer_.emit { CommentReplyBar(value, x as ChannelPalette, function as () -> Unit, function1 as () -> Unit) }
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            1 -> {
                val scope = p1 as ColumnScope
                val composer_ = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // 0x11 is 17. The body skips only when bit 16 is set, bit 1 is clear and the
                // composer is skipping; the ColumnScope parameter is not checked for change.
                if ((intValue and 0x11) == 16 && composer_.skipping) {
                    composer_.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(2042494054, intValue, -1, "su.garrotec.ui.screens.CommentRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelCommentsScreen.kt:962)")
                    }
                    // The outer replace group wraps the optional jump item, so its slots appear or
                    // vanish as one block when onJump turns null or back.
                    composer_.startReplaceGroup(-742650228)
                    val onJump = w as Function0<*>?
                    if (onJump != null) {
                        val copyLambda = ComposableLambdas.commentJumpText
                        composer_.startReplaceGroup(-742641357)
                        // The jump click is rebuilt when the state object or the jump action
                        // changes.
                        val z1 = composer_.changed(v) or composer_.changed(onJump)
                        var o4 = composer_.rememberedValue()
                        if (z1 || o4 === Composer.Empty) {
                            o4 = ClosableLambda(onJump as () -> Unit, v, 5)
                            composer_.updateRememberedValue(o4)
                        }
                        val onJumpClick = o4 as Function0<*>
                        composer_.endReplaceGroup()
                        // The item uses fixed text and icon lambdas from ComposableLambdas
                        // together with the remembered click.
                        composer_.emit { DropdownMenuItem(copyLambda, onJumpClick as () -> Unit, leadingIcon = ComposableLambdas.commentJumpIcon) }
                    }
                    composer_.endReplaceGroup()
                    val f2 = ComposableLambdas.commentReplyText
                    composer_.startReplaceGroup(-742630886)
                    val changed = composer_.changed(v)
                    val onReply = x as Function0<*>
                    val z1 = changed or composer_.changed(onReply)
                    var o4 = composer_.rememberedValue()
                    // The reply item is always shown. Its click is rebuilt when the state or the
                    // reply action changes.
                    if (z1 || o4 === Composer.Empty) {
                        o4 = ClosableLambda(onReply as () -> Unit, v, 6)
                        composer_.updateRememberedValue(o4)
                    }
                    val onReplyClick = o4 as Function0<*>
                    composer_.endReplaceGroup()
                    composer_.emit { DropdownMenuItem(f2, onReplyClick as () -> Unit, leadingIcon = ComposableLambdas.commentReplyIcon) }
                    val comment = y as ChannelComment
                    // An e2ee-locked comment still gets the copy item, but disabled, so the menu
                    // shows the same rows either way.
                    val copyEnabled = !comment.e2eeLocked
                    val h = ComposableLambdas.lambdaAW
                    composer_.startReplaceGroup(-742619150)
                    val changed1 = composer_.changed(v)
                    val manager = z as ClipboardManager
                    val z3 = changed1 or composer_.`changedInstance`(manager)
                    val s = o3 as String
                    // The copy action is keyed on the state, the clipboard instance and the text.
                    // A new text builds a new CopyTextAction, so the changed text is what gets
                    // copied.
                    val z4 = z3 or composer_.changed(s)
                    var o5 = composer_.rememberedValue()
                    if (z4 || o5 === Composer.Empty) {
                        o5 = CopyTextAction(manager, s, v, 0)
                        composer_.updateRememberedValue(o5)
                    }
                    val onCopyClick = o5 as Function0<*>
                    composer_.endReplaceGroup()
                    composer_.emit { DropdownMenuItem(h, onCopyClick as () -> Unit, leadingIcon = ComposableLambdas.lambdaAX, enabled = copyEnabled) }
                    // The report button is offered only for comments the user did not write. It
                    // passes the label "comment", the comment id and the comment's text.
                    if (!comment.isMine) {
                        SafetyReportButton("comment", comment.commentId, comment.text, true, false, composer_, 3078, 16)
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                return Unit
            }
            2 -> {
                val scope = p1 as AnimatedVisibilityScope
                val composer_ = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(-1832569029, intValue, -1, "su.garrotec.ui.screens.ChannelRoomDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:286)")
                }
                // Each of the two callbacks has its own replace group, so their remembered slots
                // stay in a fixed order.
                composer_.startReplaceGroup(-341576517)
                val changed = composer_.changed(v)
                var o4 = composer_.rememberedValue()
                if (changed || o4 === Composer.Empty) {
                    // The emoji callback depends only on v, so it is rebuilt just when that state
                    // object changes.
                    o4 = StateSetterCallback(4, v as MutableState<Any?>)
                    composer_.updateRememberedValue(o4)
                }
                val onEmoji = o4 as Function1<*, *>
                composer_.endReplaceGroup()
                composer_.startReplaceGroup(-341574003)
                val state = w as MutableState<*>
                val changed1 = composer_.changed(state)
                val chat = y as ChannelGroupChat
                val z1 = changed1 or composer_.changed(chat)
                val model = z as GarrotecViewModel
                val z2 = z1 or composer_.changedInstance(model)
                val state1 = o3 as MutableState<*>
                val z3 = z2 or composer_.changed(state1)
                var o5 = composer_.rememberedValue()
                // The sticker callback captures the chat, the view model and two states, and is
                // rebuilt if any of them changes.
                if (z3 || o5 === Composer.Empty) {
                    val b = AppListContent(17, chat, model, state, state1)
                    composer_.updateRememberedValue(b)
                    o5 = b
                }
                val onSticker = o5 as Function1<*, *>
                composer_.endReplaceGroup()
                // The panel gets the palette and both remembered callbacks.
                ChannelStickerPanelKt.commentEmojiStickerPanel(x as ChannelPalette, onEmoji, onSticker, composer_, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return Unit
            }
            else -> {
                val modifier = p1 as Modifier
                val composer_ = p2 as Composer
                var intValue = (p3 as Number).toInt()
                // This is the same mask rule as in the other bodies. If the modifier's bits are
                // unset, 4 is or-ed in when it changed and 2 when not.
                if ((6 and intValue) == 0) {
                    intValue = intValue or (if (!composer_.changed(modifier)) 2 else flags)
                }
                // Example: mask 16 with an unchanged modifier becomes 18, and 18 and 0x13 equals
                // 18, so a skipping composer skips. A changed modifier gives 20, 20 and 0x13 is
                // 16, and the body runs.
                if ((intValue and 0x13) == 18 && composer_.skipping) {
                    composer_.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(831236857, intValue, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2182)")
                    }
                    composer_.startReplaceGroup(21967791)
                    // Only the camera session, the screen scope and the view model are keys. The
                    // three states are read from the fields when the factory is built, so the
                    // factory stays the same object while those keys are equal.
                    val z1 = composer_.`changedInstance`(x as CameraRecordSession) or composer_.`changedInstance`(z as ScreenScope)
                    val model = y as GarrotecViewModel
                    val z2 = z1 or composer_.`changedInstance`(model)
                    var o4 = composer_.rememberedValue()
                    if (z2 || o4 === Composer.Empty) {
                        val state = o3 as MutableState<*>
                        val state1 = w as MutableState<*>
                        val stack2 = z as ScreenScope
                        val v1 = this.state
                        val b = x as CameraRecordSession
                        val o0 = ChannelLambdaSwitch(v1, state1, state, stack2, model, b)
                        composer_.updateRememberedValue(o0)
                        o4 = o0
                    }
                    val viewFactory = o4 as Function1<*, *>
                    composer_.endReplaceGroup()
                    // AndroidView gets the remembered factory, so the same function is passed on
                    // every recomposition. modifier is the one passed in as p1.
                    composer_.emit { AndroidView(viewFactory as (android.content.Context) -> android.view.View, modifier) }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
                return Unit
            }
        }
    }

    companion object {
        /** The sending spinner's glow once all is sent, and its arc's gradient (LoadingSpinnerDraw). */
        val highlight = androidx.compose.ui.graphics.Color(0xFF5CFFA8)
        val gradientFirst = app.theme.ThemeAccents.secondaryBlue
        val gradientSecond = app.theme.ThemeAccents.accentViolet

        /** [shareSendSpinner] (the share sheet's sending spinner at [percent]); its restart lambda is RecomposeDispatch 2. */
        @JvmStatic
        fun drawBlock(percent: Int, composer: Composer, changed: Int) = shareSendSpinner(percent, composer, changed)

        /** The share sheet ([ShareSheet]) with the composer passed in; its restart lambda is ComposableDispatcher 10. */
        @JvmStatic
        fun SharePayloadContent(vm: GarrotecViewModel, payload: app.share.SharePayload, composer: Composer, changed: Int) = composer.emit { ShareSheet(vm, payload) }

        /** [shareSheetHeader] (the share sheet's head); its restart lambda is ComposableDispatcher 11. */
        @JvmStatic
        fun SharePayloadHeader(payload: app.share.SharePayload, onClose: Function0<*>, composer: Composer, changed: Int) =
            shareSheetHeader(payload, onClose, composer, changed)

        /** [friendShareRow] (a friend to share with); its restart lambda is ComposableDispatcher 12. */
        @JvmStatic
        fun FriendShareRow(friend: su.garrotec.viewmodel.Friend, onClick: Function0<*>, composer: Composer, changed: Int) =
            friendShareRow(friend, onClick, composer, changed)

        /** [friendShareList] (the friends to share with); its restart lambda is ComposableDispatcher 13. */
        @JvmStatic
        fun FriendShareList(vm: GarrotecViewModel, listState: androidx.compose.foundation.lazy.LazyListState, composer: Composer, changed: Int) =
            friendShareList(vm, listState, composer, changed)

        /** [sharePayloadGrid] (all the shared photos and videos); its restart lambda is RecomposeDelegate. */
        @JvmStatic
        fun SharePayloadGrid(payload: app.share.SharePayload, previews: androidx.compose.runtime.snapshots.SnapshotStateMap<*, *>, tileWidth: Float, composer: Composer, changed: Int) =
            sharePayloadGrid(payload, previews, tileWidth, composer, changed)

        /** [shareDocumentCard] (one shared document); its restart lambda is ListDialogRenderer 0. */
        @JvmStatic
        fun itemCard(item: app.share.ShareItem, elevation: Float, showSize: Boolean, composer: Composer, changed: Int) =
            shareDocumentCard(item, elevation, showSize, composer, changed)

        /** [shareDocumentList] (the shared documents); its restart lambda is ListDialogRenderer 1. */
        @JvmStatic
        fun itemList(items: java.util.ArrayList<*>, elevation: Float, showSize: Boolean, composer: Composer, changed: Int) =
            shareDocumentList(items, elevation, showSize, composer, changed)

        /**
         * A friend of the share sheet picked (FriendLookupAction: a tap on the friend's card): while
         * nothing is being sent, the friend becomes the target ([selectedFriend]) and its send panel opens
         * ([isMenuOpen]); the dragged chip ([isVisible]) goes and springs back. The other states are
         * the share sheet's, passed on as [BitmapSource.onFriendSelected] takes them.
         */
        @JvmStatic
        fun openFriendActions(
            hapticFeedback: androidx.compose.ui.hapticfeedback.HapticFeedback,
            animatable: androidx.compose.animation.core.Animatable<androidx.compose.ui.geometry.Offset, androidx.compose.animation.core.AnimationVector2D>,
            snapshotState: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Any?>,
            density: androidx.compose.ui.unit.Density,
            scope: kotlinx.coroutines.CoroutineScope,
            viewModel: GarrotecViewModel,
            appContext: app.share.SharePayload,
            isLoading: MutableState<Boolean>,
            lastError: MutableState<String?>,
            selectedFriend: MutableState<su.garrotec.viewmodel.Friend?>,
            isMenuOpen: MutableState<Boolean>,
            inputText: MutableState<String>,
            isSending: MutableState<Boolean>,
            replyTarget: MutableState<Any?>,
            isVisible: MutableState<Boolean>,
            isExpanded: MutableState<Boolean>,
            scrollOffset: MutableState<Int>,
            isDialogShown: MutableState<Boolean>,
            friend: su.garrotec.viewmodel.Friend,
        ) {
            // A pick while isLoading is true does nothing at all, not even the haptic tick.
            if (isLoading.value) return
            hapticFeedback.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.TextHandleMove)
            // The previous error is cleared before the new friend is set, so an old message does
            // not show against the new target.
            lastError.value = null
            selectedFriend.value = friend
            isMenuOpen.value = true
            // These state writes happen at once on the caller's thread; only the offset animation
            // runs later, in scope.
            isVisible.value = false
            // The animation is launched rather than awaited, so openFriendActions returns before
            // the animatable finishes.
            scope.launch { ResetOffsetAnimation2(animatable) }
        }

        /** [shareFriendRow] (the share sheet's friend card) with the composer passed in; its restart lambda is FriendRowContent. */
        @JvmStatic
        fun FriendRow(
            scope: androidx.compose.foundation.layout.BoxScope, viewModel: GarrotecViewModel, payload: app.share.SharePayload,
            bounds: androidx.compose.runtime.snapshots.SnapshotStateMap<*, *>, friend: su.garrotec.viewmodel.Friend, stripWidth: Float,
            selected: Boolean, favorite: Boolean, alpha: Float, composer: Composer, changed: Int,
        ) = shareFriendRow(scope, viewModel, payload, bounds, friend, stripWidth, selected, favorite, alpha, composer, changed)

        /** [shareSheetBody] (the share sheet's body in its box) with the composer passed in; its restart lambda is ChannelScreenContent4. */
        @JvmStatic
        fun channelScreen(
            scope: androidx.compose.foundation.layout.BoxScope, vm: GarrotecViewModel, payload: app.share.SharePayload,
            bounds: androidx.compose.runtime.snapshots.SnapshotStateMap<*, *>, stripWidth: Float, title: String, onRefresh: (Any?) -> Unit,
            caption: String, onCaptionChange: (String) -> Unit, friends: List<*>, picked: su.garrotec.viewmodel.Friend?, error: String,
            emptyText: String, panelOpen: Boolean, accent: Long, sending: Boolean, onPick: (su.garrotec.viewmodel.Friend) -> Unit,
            head: @androidx.compose.runtime.Composable () -> Unit, onClose: () -> Unit, onRemove: (Any?) -> Unit, onSend: () -> Unit,
            onCaptionClear: (Any?) -> Unit, onPrimary: () -> Unit, onSecondary: () -> Unit, composer: Composer, changed: Int, changed1: Int, changed2: Int,
        ) = shareSheetBody(
            scope, vm, payload, bounds, stripWidth, title, onRefresh, caption, onCaptionChange, friends, picked, error, emptyText, panelOpen,
            accent, sending, onPick, head, onClose, onRemove, onSend, onCaptionClear, onPrimary, onSecondary, composer, changed, changed1, changed2,
        )

        /** The plain label StringContentLambda draws for a kind it does not name (a guess: the text as it is). */
        @JvmStatic
        fun constantLabel(composer: Composer, changed: Int, text: String) = composer.emit { androidx.compose.material3.Text(text) }

        /** [SharedImageTile] with the composer passed in (ParameterizedComposable mode 8). */
        @JvmStatic
        fun sharedImageTile(item: app.share.ShareItem, preview: ImageDurationPair?, selected: Boolean, composer: Composer, changed: Int) =
            composer.emit { SharedImageTile(item, preview, selected) }

        /**
         * A row of [icon] and [label]; a tap hands [value] to [onClick]. Its restart lambda is
         * DelegatingComposable2 0. (Only its arguments are known: the look is a guess.)
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun actionRow(label: String, onClick: Function1<*, *>, value: String, icon: androidx.compose.ui.graphics.vector.ImageVector, composer: Composer, changed: Int) =
            composer.restartable(-1548118005, DelegatingComposable2(label, onClick, value, icon, changed) as (Composer, Int) -> Unit) {
                // The whole row is the tap target. onClick is cast unchecked to take a String and
                // is called with value.
                androidx.compose.foundation.layout.Row(
                    Modifier.fillMaxWidth().clickable { (onClick as (String) -> Any?)(value) }.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    // The icon has no content description; the label next to it carries the
                    // readable text.
                    androidx.compose.material3.Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
                    androidx.compose.foundation.layout.Spacer(Modifier.width(10.dp))
                    androidx.compose.material3.Text(label)
                }
            }

        /**
         * A friend of a pick list (its restart lambda is FriendItemContent): the name, dimmed to
         * [alpha], a check while [selected]; a tap runs [onClick] while [enabled]. (Only its
         * arguments are known: the look is a guess.)
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun FriendItem(viewModel: GarrotecViewModel, friend: su.garrotec.viewmodel.Friend, alpha: Float, enabled: Boolean, selected: Boolean, onClick: Function0<*>, composer: Composer, changed: Int) =
            composer.restartable(-1166520377, FriendItemContent(viewModel, friend, alpha, enabled, selected, onClick, changed) as (Composer, Int) -> Unit) {
                // alpha dims the whole row. clickable with enabled false ignores taps but still
                // draws the row.
                friendLine(friend, Modifier.alpha(alpha).clickable(enabled = enabled) { onClick() }) {
                    // The trailing slot holds the check only while selected; otherwise it stays
                    // empty.
                    if (selected) androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Check, contentDescription = null, modifier = Modifier.size(20.dp))
                }
            }

        /**
         * A friend of a list (its restart lambda is FriendItemContent2): the name with the online
         * dot ([isOnline]), a pin while [pinned], «заблокирован» while [blocked]; a tap runs
         * [onClick], the cross hands the friend to [onRemove]. (Only its arguments are known: the
         * look is a guess.)
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun friendItemRow(viewModel: GarrotecViewModel, friend: su.garrotec.viewmodel.Friend, blocked: Boolean, isOnline: Boolean, pinned: Boolean, onClick: Function0<*>, onRemove: Function1<*, *>, composer: Composer, changed: Int) =
            composer.restartable(1532981067, FriendItemContent2(viewModel, friend, blocked, isOnline, pinned, onClick, onRemove, changed) as (Composer, Int) -> Unit) {
                // The copy with isOnline replaces the friend's own flag, so the dot follows the
                // parameter rather than the stored friend.
                friendLine(friend.copy(isOnline = isOnline), Modifier.clickable { onClick() }) {
                    if (pinned) androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.PushPin, contentDescription = null, modifier = Modifier.size(16.dp))
                    if (blocked) androidx.compose.material3.Text("заблокирован", fontSize = 12.sp)
                    // The remove button hands the friend as passed in, not the copy, to onRemove.
                    androidx.compose.material3.IconButton(onClick = { (onRemove as (su.garrotec.viewmodel.Friend) -> Any?)(friend) }) {
                        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Close, contentDescription = "Удалить")
                    }
                }
            }

        /** The name of [friend] with its online dot, and [trailing] at the end. */
        @androidx.compose.runtime.Composable
        private fun friendLine(friend: su.garrotec.viewmodel.Friend, modifier: Modifier, trailing: @androidx.compose.runtime.Composable () -> Unit) =
            androidx.compose.foundation.layout.Row(modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                // An 8 dp circle, in the fixed online colour while isOnline and gray otherwise.
                androidx.compose.foundation.layout.Box(Modifier.size(8.dp).background(if (friend.isOnline) androidx.compose.ui.graphics.Color(0xFF3EF08A) else androidx.compose.ui.graphics.Color.Gray, androidx.compose.foundation.shape.CircleShape))
                androidx.compose.foundation.layout.Spacer(Modifier.width(10.dp))
                // A blank username falls back to the first 12 characters of the public key: key
                // "abcdef0123456789" with username " " shows "abcdef012345". weight(1f) lets the
                // name take the free width, which pushes trailing to the end.
                androidx.compose.material3.Text(friend.username.ifBlank { friend.publicKey.take(12) }, Modifier.weight(1f), maxLines = 1)
                trailing()
            }

        /**
         * A shared payload's items as a list (its restart lambda is RoomListContent): each item's name, a tap
         * hands the item to [onItemClick] while [enabled], and the payload's text under them. Guess: only the
         * arguments are known; [expanded], [seed], [selected], [visible], [onOpen], [onChange] and [onDismiss]
         * are not used, since nothing shows what they do.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
        fun roomList(
            room: app.share.SharePayload, expanded: androidx.compose.runtime.snapshots.SnapshotStateMap<*, *>, enabled: Boolean, seed: Long,
            selected: Boolean, visible: Boolean, onItemClick: Function1<*, *>, onOpen: Function0<*>, onChange: Function1<*, *>,
            onDismiss: Function0<*>, modifier: Modifier, composer: Composer, changed: Int, changed1: Int,
        ) = composer.restartable(
            -1320482317,
            RoomListContent(room, expanded as androidx.compose.runtime.snapshots.SnapshotStateMap<Any?, Any?>, enabled, seed, selected, visible, onItemClick, onOpen, onChange, onDismiss, modifier, changed, changed1) as (Composer, Int) -> Unit,
        ) {
            // Items draw in the order room.items holds them. A payload with no items and blank
            // text draws an empty column.
            androidx.compose.foundation.layout.Column(modifier) {
                for (item in room.items) {
                    // Taps are ignored while enabled is false. Otherwise onItemClick, cast
                    // unchecked, receives the item itself.
                    androidx.compose.material3.Text(
                        item.name,
                        Modifier.fillMaxWidth().clickable(enabled = enabled) { (onItemClick as (Any?) -> Any?)(item) }.padding(horizontal = 12.dp, vertical = 10.dp),
                        maxLines = 1,
                    )
                }
                // The payload text is added after the items, and only when it has non-whitespace
                // content.
                if (room.text.isNotBlank()) androidx.compose.material3.Text(room.text, Modifier.padding(horizontal = 12.dp, vertical = 6.dp))
            }
        }

        /** [DurationBadge] in [scope] with the composer passed in (ParameterizedComposable mode 9). */
        @JvmStatic
        fun boxedTile(scope: androidx.compose.foundation.layout.BoxScope, durationMs: Long, selected: Boolean, composer: Composer, changed: Int) =
            composer.emit { with(scope) { DurationBadge(durationMs, selected) } }
    }
}
