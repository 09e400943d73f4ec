/*
 * Composes one chat message: an outer box that carries a swipe gesture, then either a music bubble
 * or a regular bubble with an optional peer avatar, and finally a 4dp spacer. ChatMessageContent2
 * is called as a composable function value. It reads the message, the view model and a set of
 * MutableState holders, and works the Composer directly by opening layout nodes and replace groups
 * and by caching handlers in remembered slots. Each cached value follows the same steps: read the
 * next slot, rebuild it when a listed key changed or the slot is Empty, then store it. Groups,
 * slots and nodes must open and close in the same order on every pass, because the Composer
 * matches them by position.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import app.call.ui.ActionHandler
import android.content.Context
import app.ui.compose.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope as TaskScope
import pelvivel.ComposeLambda
import ui.chat.ChatFavorites
import ui.chat.Dimens
import ui.chat.EmojiInputState
import chat.SwipeRefreshIndicator
import app.compose.ComposeHelper
import keyboard.ui.KeyboardRefAdapter
import kotlin.reflect.KFunction
import app.ui.compose.ComposeNodeHelper as NodeUpdater
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MusicComment
import app.compose.ModifierHelper
import app.theme.ThemeAccents
import app.ui.compose.MusicMessage as MusicItem
import app.ui.compose.MessageLongPressAction2 as PressAction2

/**
 * Holds everything one message row needs as constructor values, and the composition calls invoke
 * with a Composer and a flags word. inputText must hold a String, since invoke casts its value
 * without a check. chatIndex is used only as a key for the favorite lookup, chatKey and appContext
 * feed that lookup, and messageIndex finds the following message for avatar grouping. Most of the
 * MutableState fields are not read here; they are handed on to the gesture handlers or the bubble
 * content.
 */
public class ChatMessageContent2(
    public val message: Message,
    public val mine: Boolean,
    public val swipeOffset: Float,
    public val scrollState: SwipeAnimationState,
    public val scope: TaskScope,
    public val haptics: HapticFeedback,
    public val inputText: MutableState<*>,
    public val expandedState: MutableState<*>,
    public val menuState: MutableState<*>,
    public val viewModel: GarrotecViewModel,
    public val chatIndex: Int,
    public val chatKey: String,
    public val listener: EmojiInputState,
    public val appContext: Context,
    public val messageIndex: Int,
    public val replyState: MutableState<*>,
    public val hostContext: Context,
    public val selectionState: MutableState<*>,
    public val uiState: State<*>,
    public val hoverState: MutableState<*>,
    public val pressState: MutableState<*>,
    public val dragState: MutableState<*>,
    public val offsetState: MutableState<*>,
    public val heightState: MutableState<*>,
    public val visibleState: MutableState<*>,
    public val highlightState: MutableState<*>,
    public val focusState: MutableState<*>,
    public val loadingState: MutableState<*>,
    public val errorState: MutableState<*>,
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // A value of 2 in the low two bits means no parameter needs recomposing. Together with a
        // skipping composer, this skips the whole group and keeps the previous output.
        if ((flags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing runs only while a system trace is recording. It is paired with traceEventEnd
            // at the bottom, and the label string is used only to name the trace section.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1644013181,
                    flags,
                    -1,
                    "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:3102)",
                )
            }
            val fillWidth: Modifier = Modifier.fillMaxWidth()
            val value: String = inputText.value as String
            val message: Message = this.message
            // The base modifier is built from the full width, the current input text, the message
            // id and the mine flag. Reading inputText.value during composition makes this row
            // recompose whenever that state changes.
            val highlighted: Modifier = SwipeRefreshIndicator(fillWidth, value, message.id, this.mine)
            val messageId: String = message.id
            composer.startReplaceGroup(-1391520884)
            // The gesture handler is rebuilt only when swipeOffset changes by value or when
            // scrollState, scope, message or haptics change by instance. expandedState and
            // menuState are captured but not compared. The non-short-circuit or makes every
            // changed call run on every pass, and that matters because each call reads and writes
            // its own slot.
            val changed: Boolean =
                composer.changed(this.swipeOffset) or composer
                    .changedInstance(this.scrollState) or composer
                    .changedInstance(this.scope) or composer
                    .changedInstance(message) or composer
                    .changedInstance(this.haptics)
            var pointerInput: Any? = composer.rememberedValue()
            if (changed || pointerInput == Composer.Empty) {
                pointerInput =
                    SwipeGestureCoroutine(
                        this.swipeOffset,
                        this.scrollState,
                        this.scope,
                        message,
                        this.haptics,
                        this.expandedState,
                        this.menuState,
                        null,
                    )
                composer.updateRememberedValue(pointerInput)
            }
            // The remembered slot is untyped, so it is cast back to the suspend handler type that
            // pointerInput expects.
            val gestureBlock = pointerInput as suspend PointerInputScope.() -> Unit
            composer.endReplaceGroup()
            // The gesture is keyed only on the message id, so the pointer coroutine restarts when
            // a different message is shown in this row.
            val gestureModifier: Modifier = highlighted.pointerInput(messageId, gestureBlock)
            // The outer box places children at TopStart and passes false, so the box does not
            // propagate its minimum constraints to its children.
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compositeKeyHash: Int = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            // materialize resolves composed modifier elements against the current composition
            // locals before the modifier is stored on the node.
            val boxModifier: Modifier = composer.materialize(gestureModifier)
            val constructor = ComposeUiNode.Constructor
            // A layout node can be emitted only with an applier attached, and invalidApplier fails
            // the composition otherwise.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first insertion a new node is created, and on later passes the existing one is
            // reused. This node stays open until the endNode near the bottom, so everything
            // emitted in between becomes its child.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // The measure policy and composition locals are written to the node. The composite key
            // hash is written only on insertion or when the stored value differs from the current
            // hash.
            val setKeyHash =
                NodeUpdater.setMeasurePolicy(ComposeUiNode.Companion, composer, boxPolicy, composer, currentCompositionLocalMap)
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                NodeUpdater.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(boxModifier, ComposeUiNode.SetModifier)
            // Messages carrying music are shown as a music bubble, all others as a swipeable bubble.
            if (message.musicData.length > 0 || message.musicId.length > 0) {
                // The two branches use different group keys, so a message that switches between
                // music and non-music replaces the whole subtree instead of reusing slots from the
                // other layout.
                composer.startReplaceGroup(397377316)
                val id: String = message.id
                val musicId: String = message.musicId
                val length: Int = message.musicData.length
                val musicEffectId: String = message.musicEffectId
                val musicLikeCount: Int = message.musicLikeCount
                val musicLikedByMe: Boolean = message.musicLikedByMe
                val musicMyReaction: String = message.musicMyReaction
                // The music item's keys are the message id, the musicId, the length of musicData
                // (not its content), the effect id, the like count, the liked flag, my reaction,
                // the reactions list's hashCode and the last comment's id (null when there are
                // none). Title, artist, duration and sender are not keys, so a change limited to
                // those keeps the cached item.
                val hashCode: Int = message.musicReactions.hashCode()
                val last: MusicComment? = message.musicComments.lastOrNull()
                val id2: String? = last?.id
                composer.startReplaceGroup(-1095556094)
                val changed2: Boolean =
                    composer.changed(
                        id,
                    ) or composer.changed(
                        musicId,
                    ) or composer.changed(
                        length,
                    ) or composer.changed(
                        musicEffectId,
                    ) or composer.changed(
                        musicLikeCount,
                    ) or composer.changed(
                        musicLikedByMe,
                    ) or composer.changed(
                        musicMyReaction,
                    ) or composer.changed(
                        hashCode,
                    ) or composer.changed(
                        id2,
                    )
                var rememberedValue2: Any? = composer.rememberedValue()
                if (changed2 || rememberedValue2 == Composer.Empty) {
                    val value3: String = message.musicId
                    // The item id falls back to the message id when musicId is empty. For example,
                    // musicId "" with id "m42" gives "m42", while musicId "t7" gives "t7". An
                    // empty title or artist is replaced with a fixed fallback string.
                    rememberedValue2 =
                        MusicItem(
                            if (value3.length == 0) message.id else value3,
                            message.musicTitle
                                .ifEmpty {
                                    "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f"
                                },
                            message.musicArtist
                                .ifEmpty {
                                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439"
                                },
                            message.musicData,
                            message.musicDuration,
                            message.musicLikedByMe,
                            null,
                            message.sender,
                            message.musicLikeCount,
                            message.musicEffectId,
                            928,
                        )
                    composer.updateRememberedValue(rememberedValue2)
                }
                val musicItem: MusicItem = rememberedValue2 as MusicItem
                composer.endReplaceGroup()
                val id3: String = message.id
                val lastComment: MusicComment? = message.musicComments.lastOrNull()
                val id4: String? = if (lastComment != null) lastComment.id else null
                // The comment list has its own cache keyed on the message id and the last
                // comment's id. Appending a comment changes the last id and rebuilds the list, but
                // an edit to an earlier comment with the same last id keeps the cached copies.
                // Each element is copied into a new MusicComment with the same id, author name,
                // text and isMine flag.
                composer.startReplaceGroup(-1095520758)
                val changed3: Boolean = composer.changed(id3) or composer.changed(id4)
                var rememberedValue3: Any? = composer.rememberedValue()
                if (changed3 || rememberedValue3 == Composer.Empty) {
                    val iterable: Iterable<MusicComment> = message.musicComments
                    rememberedValue3 =
                        iterable.map { comment ->
                            MusicComment(
                                comment.id,
                                comment.authorName,
                                comment.text,
                                comment.isMine,
                            )
                        }
                    composer.updateRememberedValue(rememberedValue3)
                }
                val list: List<MusicComment> = rememberedValue3 as List<MusicComment>
                composer.endReplaceGroup()
                val rowModifier: Modifier = Modifier.fillMaxWidth()
                // The music row pushes own messages to the End and others to the Start, with
                // children aligned to the Top.
                val arrangement2: Arrangement.Horizontal = if (this.mine) Arrangement.End else Arrangement.Start
                val rowPolicy =
                    rowMeasurePolicy(
                        arrangement2,
                        Alignment.Top,
                        composer,
                        0,
                    )
                val hash: Int = composer.compoundKeyHash
                val compositionLocalMap = composer.currentCompositionLocalMap
                val materializedRow: Modifier = composer.materialize(rowModifier)
                val rowConstructor = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(rowConstructor)
                } else {
                    composer.useNode()
                }
                val rowKeyHash =
                    NodeUpdater.setMeasurePolicy(ComposeUiNode.Companion, composer, rowPolicy, composer, compositionLocalMap)
                if (composer.inserting || composer.rememberedValue() != hash) {
                    NodeUpdater.setCompositeKeyHash(hash, composer, hash, rowKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materializedRow, ComposeUiNode.SetModifier)
                // The reaction map is rebuilt on every pass and is not remembered. If an emoji
                // appears twice, associate keeps the later count: entries ("👍", 2) and ("👍", 5)
                // give {"👍": 5}.
                val reactions: Map<String, Int> = message.musicReactions.associate { reaction -> reaction.emoji to reaction.count }
                val myReaction: String = message.musicMyReaction
                val effectId: String = message.musicEffectId
                val timestamp: String = message.timestamp
                val chatName: String = viewModel.currentChatName
                val favoriteMessageId: String = message.id
                // The favorite flag is keyed on chatIndex, chatKey and the message id.
                // ChatFavorites.isFavorite runs during composition, but only on the first pass or
                // when one of those keys changes; otherwise the cached Boolean is reused.
                composer.startReplaceGroup(577545481)
                val changedIndex: Boolean = composer.changed(chatIndex)
                val chatKey: String = this.chatKey
                val changedChat: Boolean = changedIndex or composer.changed(chatKey)
                val changedFavorite: Boolean = composer.changed(favoriteMessageId) or changedChat
                var favoriteValue: Any? = composer.rememberedValue()
                if (changedFavorite || favoriteValue == Composer.Empty) {
                    favoriteValue = ChatFavorites.isFavorite(
                        this.appContext,
                        chatKey,
                        message.id,
                    )
                    composer.updateRememberedValue(favoriteValue)
                }
                val isFavorite: Boolean = favoriteValue as Boolean
                composer.endReplaceGroup()
                composer.startReplaceGroup(577576984)
                val changedViewModel: Boolean = composer.changedInstance(viewModel)
                var rememberedValue7: Any? = composer.rememberedValue()
                if (changedViewModel || rememberedValue7 == Composer.Empty) {
                    // This adapter is rebuilt only when the view model instance changes. It is
                    // kept as a KFunction and later passed to musicBubble as a function taking a
                    // Boolean.
                    rememberedValue7 = KeyboardRefAdapter(viewModel, 9)
                    composer.updateRememberedValue(rememberedValue7)
                }
                val reference: KFunction<*> = rememberedValue7 as KFunction<*>
                composer.endReplaceGroup()
                composer.startReplaceGroup(577579724)
                // Only own messages get a delete action, and other messages pass null to
                // musicBubble. The inner group opens only in the mine branch, so adding or
                // dropping this slot does not shift the slots that follow.
                val rememberedValue5: Function0<Unit>?
                if (this.mine) {
                    composer.startReplaceGroup(577580054)
                    val changedMessage: Boolean = composer.changedInstance(message)
                    var deleteAction: Any? = composer.rememberedValue()
                    if (changedMessage || deleteAction == Composer.Empty) {
                        deleteAction =
                            MessageDeleteAction(message, menuState, 0)
                        composer.updateRememberedValue(deleteAction)
                    }
                    rememberedValue5 = deleteAction as Function0<Unit>
                    composer.endReplaceGroup()
                } else {
                    rememberedValue5 = null
                }
                // ComposeHelper.changedKey also opens a replace group with the given key. Each of
                // these groups is closed before the next one, and the outer group is closed at the
                // endReplaceGroup that follows onComment.
                val changedKey: Boolean =
                    ComposeHelper.changedKey(577553735, composer, viewModel) or composer
                        .changedInstance(message)
                var rememberedValue6: Any? = composer.rememberedValue()
                if (changedKey || rememberedValue6 == Composer.Empty) {
                    // This handler takes one Boolean and is rebuilt when the view model or the
                    // message instance changes.
                    rememberedValue6 = ActionHandler(6, viewModel, message)
                    composer.updateRememberedValue(rememberedValue6)
                }
                val onLike: Function1<Boolean, Unit> = rememberedValue6 as Function1<Boolean, Unit>
                val changedKey2: Boolean =
                    (
                        ComposeHelper.changedKey(
                            577560093,
                            composer,
                            viewModel,
                        ) or composer.changedInstance(message)
                    ) or composer.changed(listener)
                var rememberedValue8: Any? = composer.rememberedValue()
                if (changedKey2 || rememberedValue8 == Composer.Empty) {
                    // Besides the view model and the message, this two-argument handler captures
                    // listener, so listener is also a key (compared by equality through changed).
                    rememberedValue8 = ComposeLambda(viewModel, message, listener, 4)
                    composer.updateRememberedValue(rememberedValue8)
                }
                val onReaction: Function2<Boolean, String, Unit> = rememberedValue8 as Function2<Boolean, String, Unit>
                val changedKey3: Boolean = ComposeHelper.changedKey(577570068, composer, viewModel)
                var rememberedValue9: Any? = composer.rememberedValue()
                if (changedKey3 || rememberedValue9 == Composer.Empty) {
                    // This handler captures only the view model, which is why the view model is
                    // its only key.
                    rememberedValue9 = ViewModelContent(viewModel, 3)
                    composer.updateRememberedValue(rememberedValue9)
                }
                val onComment: Function2<Boolean, Int, Unit> = rememberedValue9 as Function2<Boolean, Int, Unit>
                composer.endReplaceGroup()
                // musicBubble receives the cached item, the comment copies, the reaction map, my
                // reaction, the three handlers, the favorite flag, the optional delete action, the
                // adapter, the effect id, the timestamp and the chat name. The two false values
                // and the trailing integers are passed through unchanged.
                BubbleContent.musicBubble(
                    musicItem,
                    mine,
                    list,
                    reactions,
                    myReaction,
                    onLike,
                    onReaction,
                    isFavorite,
                    onComment,
                    rememberedValue5,
                    reference as Function1<Boolean, Unit>,
                    effectId,
                    null,
                    timestamp,
                    chatName,
                    false,
                    false,
                    composer,
                    0,
                    0,
                    102400,
                )
                // endNode closes the music row opened above, and endReplaceGroup closes the music
                // branch group.
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                // The regular row aligns its children to the Bottom, so the avatar lines up with
                // the lower edge of the bubble. Own messages go to the End and others to the
                // Start.
                composer.startReplaceGroup(401764560)
                val rowModifier: Modifier = Modifier.fillMaxWidth()
                val bottom: Alignment.Vertical = Alignment.Bottom
                val rowPolicy =
                    rowMeasurePolicy(if (this.mine) Arrangement.End else Arrangement.Start, bottom, composer, 48)
                val rowHash: Int = composer.compoundKeyHash
                val rowLocalMap = composer.currentCompositionLocalMap
                val materializedRow: Modifier = composer.materialize(rowModifier)
                val constructor2 = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor2)
                } else {
                    composer.useNode()
                }
                val rowKeyHash =
                    NodeUpdater.setMeasurePolicy(ComposeUiNode.Companion, composer, rowPolicy, composer, rowLocalMap)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    NodeUpdater.setCompositeKeyHash(rowHash, composer, rowHash, rowKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materializedRow, ComposeUiNode.SetModifier)
                val rowScopeInstance2 = RowScopeInstance
                composer.startReplaceGroup(577599273)
                // The avatar column appears only for incoming messages when the peer has at least
                // one avatar id. It shows the avatar only on the last message of a run from one
                // sender. For example, if indexes 4 and 5 are from the same sender, index 4 sees
                // the same sender next and gets a spacer, while index 5 gets the avatar. getOrNull
                // returns null past the end of the list, so the final message also gets the
                // avatar.
                if (!this.mine && viewModel.currentPeerAvatarIds.isNotEmpty()) {
                    val nextMessage: Message? = viewModel.messages.getOrNull(this.messageIndex + 1)
                    if (nextMessage != null && nextMessage.sender == message.sender) {
                        composer.startReplaceGroup(727436438)
                        // The spacer has the same width as the avatar box, so bubbles in a run
                        // stay aligned with the one that carries the avatar.
                        Spacer(Modifier.width(Dimens.smallSpacing.dp), composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(726338170)
                        // The avatar box is clipped to a circle with a linear gradient from the
                        // theme accent to surfaceBlue painted behind the avatar.
                        val avatarModifier: Modifier =
                            Modifier.size(Dimens.smallSpacing.dp)
                                .clip(CircleShape)
                                .background(
                                    Brush.linearGradient(
                                        listOf(ThemeAccents.accent(), ThemeAccents.surfaceBlue),
                                    ),
                                )
                        val avatarPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                        val avatarHash: Int = composer.compoundKeyHash
                        val avatarLocalMap = composer.currentCompositionLocalMap
                        val materializedAvatar: Modifier = composer.materialize(avatarModifier)
                        val avatarConstructor = ComposeUiNode.Constructor
                        if (composer.applier == null) {
                            invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(avatarConstructor)
                        } else {
                            composer.useNode()
                        }
                        val avatarKeyHash =
                            NodeUpdater.setMeasurePolicy(
                                ComposeUiNode.Companion,
                                composer,
                                avatarPolicy,
                                composer,
                                avatarLocalMap,
                            )
                        if (composer.inserting || composer.rememberedValue() != avatarHash) {
                            NodeUpdater.setCompositeKeyHash(avatarHash, composer, avatarHash, avatarKeyHash)
                        }
                        Updater<ComposeUiNode>(composer).set(materializedAvatar, ComposeUiNode.SetModifier)
                        // The enclosing isNotEmpty check means the list has at least one id here,
                        // and only the first id is shown.
                        val avatarId: String = viewModel.currentPeerAvatarIds.first()
                        val firstChar: Char? = viewModel.currentChatName.firstOrNull()
                        // The initial comes from the first character of the chat name via
                        // firstLetter, and an empty name gives "?".
                        val initial: String = firstChar?.let { ModifierHelper.firstLetter(it) } ?: "?"
                        ProfileComponents.mediaAvatarCircle(
                            viewModel,
                            avatarId,
                            initial,
                            Modifier.fillMaxSize(),
                            11.sp,
                            composer,
                            27648,
                        )
                        // endNode closes the avatar box and endReplaceGroup closes the avatar
                        // group. The spacer group above closes its own group in the other case.
                        composer.endNode()
                        composer.endReplaceGroup()
                    }
                    // This 5dp gap follows either the avatar or the spacer and sits inside the
                    // same condition. Own messages and peers without avatar ids therefore get no
                    // leading space at all.
                    Spacer(Modifier.width(5.dp), composer, 6)
                }
                composer.endReplaceGroup()
                // weight(1f) comes from the row scope and lets the bubble box take whatever width
                // remains after the avatar column.
                val weightModifier: Modifier = with(rowScopeInstance2) { Modifier.weight(1.0f) }
                val bubblePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val bubbleHash: Int = composer.compoundKeyHash
                val bubbleLocalMap = composer.currentCompositionLocalMap
                val materializedBubble: Modifier = composer.materialize(weightModifier)
                val constructor3 = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor3)
                } else {
                    composer.useNode()
                }
                val bubbleKeyHash =
                    NodeUpdater.setMeasurePolicy(ComposeUiNode.Companion, composer, bubblePolicy, composer, bubbleLocalMap)
                if (composer.inserting || composer.rememberedValue() != bubbleHash) {
                    NodeUpdater.setCompositeKeyHash(bubbleHash, composer, bubbleHash, bubbleKeyHash)
                }
                // The helper stores the materialized modifier on the bubble node and opens a
                // group, which is closed by the endReplaceGroup after the press action.
                NodeUpdater.setModifierAndStartGroup(ComposeUiNode.Companion, composer, materializedBubble, composer, -1873673465)
                val changedInstance: Boolean = composer.changedInstance(message)
                val haptics: HapticFeedback = this.haptics
                val changedPress: Boolean = changedInstance or composer.changedInstance(haptics)
                var rememberedValue10: Any? = composer.rememberedValue()
                if (changedPress || rememberedValue10 == Composer.Empty) {
                    // The tap action captures expandedState and is rebuilt when the message or
                    // haptics instance changes.
                    rememberedValue10 =
                        PressAction2(message, haptics, expandedState)
                    composer.updateRememberedValue(rememberedValue10)
                }
                val pressAction: Function0<Unit> = rememberedValue10 as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1873663960)
                val changedLongPress: Boolean = composer.changedInstance(message) or composer.changedInstance(haptics)
                var rememberedValue11: Any? = composer.rememberedValue()
                if (changedLongPress || rememberedValue11 == Composer.Empty) {
                    // The long-press action has the same keys but captures menuState instead of
                    // expandedState.
                    rememberedValue11 = LongPressAction(message, haptics, menuState)
                    composer.updateRememberedValue(rememberedValue11)
                }
                val longPressAction: Function0<Unit> = rememberedValue11 as Function0<Unit>
                composer.endReplaceGroup()
                // rememberComposableLambda keeps one tracked lambda instance under its key across
                // passes. It swaps in the ChatScreenContent5 created on this pass, so the
                // container receives a stable lambda while the content still sees fresh states.
                val composableLambda: ComposableLambda =
                    rememberComposableLambda(
                        -346953194,
                        true,
                        ChatScreenContent5(
                            viewModel,
                            message,
                            this.mine,
                            haptics,
                            replyState,
                            listener,
                            appContext,
                            hostContext,
                            selectionState,
                            uiState,
                            hoverState,
                            pressState,
                            menuState,
                            dragState,
                            offsetState,
                            heightState,
                            visibleState,
                            highlightState,
                            focusState,
                            loadingState,
                            errorState,
                            expandedState,
                        ),
                        composer,
                        54,
                    )
                // The container receives the mine flag, the shared scroll state, both press
                // actions and the content lambda.
                SwipeableMessageContainer(this.mine, this.scrollState, pressAction, longPressAction, composableLambda, composer, 24640)
                // The first endNode closes the bubble box, the second closes the row, and
                // endReplaceGroup closes the regular branch group.
                composer.endNode()
                composer.endNode()
                composer.endReplaceGroup()
            }
            // Both branches reach this 4dp spacer, which is the last child of the outer box. The
            // following endNode closes the box.
            Spacer(Modifier.height(4.dp), composer, 6)
            composer.endNode()
            // This closes the trace section opened at the start of the non-skipped path.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
