package ui.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.ClipboardManager
import app.call.ui.ActionHandler
import app.call.ui.ClickAction
import app.call.ui.DeviceMediaUi
import app.call.ui.DownloadAction
import app.call.ui.PhotoPreloader
import app.call.ui.UiActionRunner
import app.camera2.ToggleChannelAction
import app.compose.ComposeHelper
import app.emoji.EmojiCatalog
import app.compose.ModifierHelper
import app.sync.MediaItem
import app.theme.ThemeColors
import app.ui.compose.ChannelGroupChatCard
import app.ui.compose.ChannelListRow
import app.ui.compose.LaunchedEffect
import app.ui.compose.ChatClickAction
import app.ui.compose.MiniAppAction
import app.ui.compose.miniAppRow
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary

/** Содержимое элементов ленивых списков `items { }`; ветка выбирается по `branch`. */
internal class LazyItemsContent(
    private val list: List<*>,
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val quaternary: Any?,
    private val branch: Int,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Argument order is rearranged so that the view model becomes primary, paidAction secondary,
     * onInviteFriend tertiary and colors quaternary, which is the layout branch 2 reads.
     */
    @JvmOverloads
    constructor(list: List<*>, viewModel: GarrotecViewModel, colors: ThemeColors, paidAction: Function1<*, *>, onInviteFriend: Function1<*, *>) : this(list, viewModel, paidAction, onInviteFriend, colors, 2) {
    }

    /**
     * Argument order is rearranged so that the view model becomes primary, onOpenChannel
     * secondary, selectedChannelId tertiary and progress quaternary, which is the layout branch 3
     * reads.
     */
    @JvmOverloads
    constructor(list: List<*>, viewModel: GarrotecViewModel, selectedChannelId: MutableState<*>, onOpenChannel: Function1<*, Unit>, progress: State<*>) : this(list, viewModel, onOpenChannel, selectedChannelId, progress, 3) {
    }

    /**
     * Each branch expects list elements and the four slots to hold particular types. If the
     * element type or slot layout does not match the branch, the casts below throw
     * ClassCastException.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
        // Пропуск группы, если ни scope, ни индекс не изменились
        var dirty = changedFlags
        // If the caller gives no certainty about the scope, the composer is asked. Bit 4 means the
        // scope changed and bit 2 means it is the same.
        if ((changedFlags and 6) == 0) {
            dirty = changedFlags or if (composer.changed(scope)) 4 else 2
        }

        // The same check is made for the index, using bit 32 for changed and bit 16 for the same.
        if ((changedFlags and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }

        // The item is skipped only when both scope and index are reported unchanged and the
        // composer allows skipping. Anything else recomposes the whole row.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }

            // Branches 0 to 3 are chosen explicitly. Every other value falls through to the
            // mini-app row.
            when(this.branch) {
                0 -> {
                    val emoji = this.list[index] as String
                    composer.startReplaceGroup(-1405925664)
                    val inCatalog = EmojiCatalog.emojis.contains(emoji)
                    composer.startReplaceGroup(-183895864)
                    // The pick callback is optional. When it is null, onClick stays null and no
                    // remembered slot is used for it.
                    val onEmojiPick = this.secondary as Function1<String, Unit>?
                    val onClick = if (onEmojiPick == null) null else {
                        composer.startReplaceGroup(1316004087)
                        val pickChanged = composer.changed(onEmojiPick) or composer.changed(emoji)
                        var pickAction = composer.rememberedValue()
                        // The lambda is rebuilt only when the callback or the emoji changes, so
                        // the cell receives a stable instance across recompositions.
                        if (pickChanged or (pickAction == Composer.Companion.Empty)) {
                            pickAction = { onEmojiPick.invoke(emoji) }
                            composer.updateRememberedValue(pickAction)
                        }

                        val pick = pickAction as Function0<Unit>
                        composer.endReplaceGroup()
                        pick
                    }
                    val keyChanged = ModifierHelper.rememberKey(composer, -183894007, emoji)
                    val onEmojiAction = this.tertiary as Function1<String, Unit>?
                    val actionChanged = keyChanged or composer.changed(onEmojiAction)
                    val captureAndTeleport = this.quaternary as Function1<String, Unit>?
                    val anyChanged = actionChanged or composer.changed(captureAndTeleport)
                    var longClickAction = composer.rememberedValue()
                    // The long-click handler is rebuilt if the emoji key or either of the two
                    // optional callbacks changes. Both callbacks may be null.
                    if (anyChanged or (longClickAction == Composer.Companion.Empty)) {
                        longClickAction = ChatActionHandler(emoji, onEmojiAction, captureAndTeleport, 0)
                        composer.updateRememberedValue(longClickAction)
                    }

                    val onLongClick = longClickAction as Function0<Unit>
                    composer.endReplaceGroup()
                    // inCatalog is computed on every composition. It is not remembered, so it
                    // reflects the current catalog contents.
                    ChatComposerNeon.EmojiCell(emoji, this.primary as NeonPalette, inCatalog, onClick ?: {}, onLongClick, composer, 0, 0)
                    composer.endReplaceGroup()
                }
                1 -> {
                    val mediaItem = this.list[index] as MediaItem
                    composer.startReplaceGroup(737534723)
                    val id = mediaItem.id
                    val present = mediaItem.here
                    composer.startReplaceGroup(1547812125)
                    val itemChanged = composer.changedInstance(mediaItem)
                    var preloadEffect = composer.rememberedValue()
                    val bitmaps = this.primary as SnapshotStateMap<String, ImageBitmap>
                    // The preload task is tied to the media item instance and writes into the
                    // shared bitmap map held in primary.
                    if (itemChanged or (preloadEffect == Composer.Companion.Empty)) {
                        preloadEffect = PhotoPreloader(mediaItem, bitmaps).let { p -> val block: suspend CoroutineScope.() -> Unit = { p.preload() }; block }
                        composer.updateRememberedValue(preloadEffect)
                    }

                    val effect = preloadEffect as suspend CoroutineScope.() -> Unit
                    composer.endReplaceGroup()
                    // The effect is keyed on id and present, so a change in either one cancels the
                    // running preload and starts it again.
                    LaunchedEffect(id, present, effect, composer, 0)
                    // The map is read after the effect is scheduled. On the first frame the bitmap
                    // may still be null, and the row has to cope with that.
                    val bitmap = bitmaps.get(mediaItem.id)
                    composer.startReplaceGroup(1547824313)
                    val clickItemChanged = composer.changedInstance(mediaItem)
                    val context = this.secondary as Context
                    val clickChanged = clickItemChanged or composer.changedInstance(context)
                    var clickAction = composer.rememberedValue()
                    val selectedItem = this.tertiary as MutableState<Any?>
                    // The click handler also captures the quaternary state, but that state is not
                    // a remember key. Only changes to the item or the context rebuild it.
                    if (clickChanged or (clickAction == Composer.Companion.Empty)) {
                        clickAction = ClickAction(0, selectedItem, this.quaternary as MutableState<Any?>, mediaItem, context)
                        composer.updateRememberedValue(clickAction)
                    }

                    val onDownload = clickAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1547842588)
                    val retryChanged = composer.changedInstance(mediaItem)
                    var retryAction = composer.rememberedValue()
                    // The retry and alternate handlers are both DownloadAction on the same item
                    // and state, and differ only in mode 0 or 1.
                    if (retryChanged or (retryAction == Composer.Companion.Empty)) {
                        retryAction = DownloadAction(mediaItem, selectedItem, 0)
                        composer.updateRememberedValue(retryAction)
                    }

                    val onRetry = retryAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1547850916)
                    val alternateChanged = composer.changedInstance(mediaItem)
                    var alternateAction = composer.rememberedValue()
                    if (alternateChanged or (alternateAction == Composer.Companion.Empty)) {
                        alternateAction = DownloadAction(mediaItem, selectedItem, 1)
                        composer.updateRememberedValue(alternateAction)
                    }

                    val onAlternateAction = alternateAction as Function0<Unit>
                    composer.endReplaceGroup()
                    DeviceMediaUi.mediaRow(mediaItem, bitmap, onDownload, onRetry, onAlternateAction, composer, 0)
                    composer.endReplaceGroup()
                }
                2 -> {
                    val chat = this.list[index] as ChannelGroupChat
                    composer.startReplaceGroup(-1514136834)
                    composer.startReplaceGroup(782446548)
                    val paidAction = this.secondary as Function1<ChannelGroupChat, Unit>
                    // The open handler depends on both the paid callback and the chat, so a new
                    // chat object gives a new lambda.
                    val openChanged = composer.changed(paidAction) or composer.changed(chat)
                    var openAction = composer.rememberedValue()
                    if (openChanged or (openAction == Composer.Companion.Empty)) {
                        openAction = ChatClickAction(paidAction, chat, 0)
                        composer.updateRememberedValue(openAction)
                    }
                    val onOpen = openAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(782448406)
                    val onInviteFriend = this.tertiary as Function1<ChannelGroupChat, Unit>
                    val inviteChanged = composer.changed(onInviteFriend) or composer.changed(chat)
                    var inviteAction = composer.rememberedValue()
                    if (inviteChanged or (inviteAction == Composer.Companion.Empty)) {
                        inviteAction = ChatClickAction(onInviteFriend, chat, 1)
                        composer.updateRememberedValue(inviteAction)
                    }

                    val onInvite = inviteAction as Function0<Unit>
                    composer.endReplaceGroup()
                    // The false flag and the trailing 8 are passed unchanged to
                    // ChannelGroupChatCard.
                    ChannelGroupChatCard(this.primary as GarrotecViewModel, chat, this.quaternary as ThemeColors, false, onOpen, onInvite, composer, 0, 8)
                    composer.endReplaceGroup()
                }
                3 -> {
                    val channel = this.list[index] as Channel
                    composer.startReplaceGroup(939212187)
                    val selectedChannelId = this.tertiary as MutableState<*>
                    // Selection is derived by comparing the stored id with this channel. A null
                    // stored id means no row is selected.
                    val isSelected = (selectedChannelId.value as String?) == channel.channelId
                    composer.startReplaceGroup(861589865)
                    // isSelected is part of the key, so the toggle action is rebuilt whenever this
                    // row's selection flips, and the value it captures stays current.
                    val selectionChanged = composer.changed(isSelected) or composer.changed(selectedChannelId)
                    val viewModel = this.primary as GarrotecViewModel
                    val toggleChanged = selectionChanged or composer.changedInstance(viewModel) or composer.changedInstance(channel)
                    var toggleAction = composer.rememberedValue()
                    if (toggleChanged or (toggleAction == Composer.Companion.Empty)) {
                        toggleAction = ToggleChannelAction(isSelected, viewModel, channel, selectedChannelId)
                        composer.updateRememberedValue(toggleAction)
                    }

                    val onToggle = toggleAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(861604976)
                    val onOpenChannel = this.secondary as Function1<Channel, Unit>
                    val openChanged = composer.changed(onOpenChannel) or composer.changedInstance(channel)
                    var openAction = composer.rememberedValue()
                    if (openChanged or (openAction == Composer.Companion.Empty)) {
                        // Mode 11 selects the open-channel behaviour in UiActionRunner.
                        openAction = UiActionRunner(11, onOpenChannel, channel)
                        composer.updateRememberedValue(openAction)
                    }

                    val onOpen = openAction as Function0<Unit>
                    composer.endReplaceGroup()
                    // Progress is read from State on every composition as any Number, then widened
                    // to Double. For example, an Int 3 becomes 3.0.
                    ChannelListRow(viewModel, channel, isSelected, onToggle, onOpen, ((this.quaternary as State<*>).value as Number).toDouble(), composer, 0)
                    composer.endReplaceGroup()
                }
                else -> {
                    val app = this.list[index] as MiniAppSummary
                    composer.startReplaceGroup(-187279876)
                    composer.startReplaceGroup(1517981451)
                    val viewModel = this.primary as GarrotecViewModel
                    val selectChanged = composer.changedInstance(viewModel) or composer.changed(app)
                    var selectAction = composer.rememberedValue()
                    if (selectChanged or (selectAction == Composer.Companion.Empty)) {
                        selectAction = ActionHandler(8, viewModel, app)
                        composer.updateRememberedValue(selectAction)
                    }
                    // This handler takes the summary as a parameter instead of being a
                    // zero-argument action like the others.
                    val onSelect = selectAction as Function1<Boolean, Unit>
                    // The remembered flag for the view model is combined with the app's change
                    // check, so a new view model or app rebuilds the welcome action.
                    val welcomeChanged = ComposeHelper.rememberedBoolean(1517984346, composer, viewModel) or composer.changed(app)
                    var applyWelcome = composer.rememberedValue()
                    if (welcomeChanged or (applyWelcome == Composer.Companion.Empty)) {
                        applyWelcome = MiniAppAction(viewModel, app, 0)
                        composer.updateRememberedValue(applyWelcome)
                    }

                    val onApplyWelcome = applyWelcome as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1517986777)
                    val clipboard = this.secondary as ClipboardManager
                    // The copy action captures the clipboard, the app and the view model, and a
                    // change in any of them rebuilds it.
                    val copyChanged = (composer.changedInstance(clipboard) or composer.changed(app)) or composer.changedInstance(viewModel)
                    var copyAction = composer.rememberedValue()
                    if (copyChanged or (copyAction == Composer.Companion.Empty)) {
                        copyAction = ChatActionHandler(clipboard, app, viewModel, 5)
                        composer.updateRememberedValue(copyAction)
                    }

                    val onCopy = copyAction as Function0<Unit>
                    val shareChanged = ComposeHelper.rememberedBoolean(1517993983, composer, viewModel) or composer.changed(app)
                    var shareAction = composer.rememberedValue()
                    if (shareChanged or (shareAction == Composer.Companion.Empty)) {
                        shareAction = MiniAppAction(viewModel, app, 1)
                        composer.updateRememberedValue(shareAction)
                    }

                    val onShare = shareAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1517996756)
                    val pinChanged = composer.changed(app) or composer.changedInstance(viewModel)
                    var pinAction = composer.rememberedValue()
                    if (pinChanged or (pinAction == Composer.Companion.Empty)) {
                        // The pin action also writes to the tertiary state, which is not part of
                        // its key.
                        pinAction = ChatActionHandler(app, viewModel, this.tertiary as MutableState<*>, 6)
                        composer.updateRememberedValue(pinAction)
                    }

                    val onPin = pinAction as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1518003055)
                    val statsChanged = composer.changed(app)
                    var statsAction = composer.rememberedValue()
                    // The stats action is keyed only on the app. A different quaternary state
                    // object is not picked up until the app changes.
                    if (statsChanged or (statsAction == Composer.Companion.Empty)) {
                        statsAction = UiActionRunner(23, app, this.quaternary as MutableState<*>)
                        composer.updateRememberedValue(statsAction)
                    }

                    val onStats = statsAction as Function0<Unit>
                    composer.endReplaceGroup()
                    miniAppRow(app, onSelect, onApplyWelcome, onCopy, onShare, onPin, onStats, composer, 0)
                    composer.endReplaceGroup()
                }
            }

            // This is paired with traceEventStart above and runs only while a trace is active.
            if (androidx.compose.runtime.isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }

        }
    }
}
