/*
 * Provides one composable-lambda class with two bodies, picked by kind. Kind 0 draws a channel's
 * dropdown menu items. Kind 1 draws a chat-folder strip through ChatFolderUi.folderStrip. Both
 * secondary constructors pack their arguments into the same eight generic fields, so what a field
 * holds depends on kind. Each call either skips its whole group when Compose reports nothing
 * changed, or does the following in order: opens an optional trace section, builds click handlers
 * that the composer's remembered slots keep across recompositions, emits the UI and closes the
 * trace.
 */
package app.ui.compose

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.ui.menu.MenuItemClick
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Except for kind, the fields are untyped and invoke casts them back. The constructor that fills
 * them and the branch that reads them must agree on which slot holds what, or a ClassCastException
 * is thrown at composition time.
 */
class ChannelMenuContent constructor(
    @JvmField val kind: Int,
    @JvmField val viewModel: GarrotecViewModel,
    @JvmField val channel: Any?,
    @JvmField val onCopyInvite: Any?,
    @JvmField val onManage: Any?,
    @JvmField val onLeave: Any?,
    @JvmField val menuExpanded: MutableState<*>,
    @JvmField val extra: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /** Пункты выпадающего меню канала. */
    constructor(
        channel: ChannelGroupChat,
        onCopyInvite: () -> Unit,
        viewModel: GarrotecViewModel,
        onManage: () -> Unit,
        onLeave: () -> Unit,
        menuExpanded: MutableState<Boolean>,
        palette: ChannelPalette,
    ) : this(0, viewModel, channel, onCopyInvite, onManage, onLeave, menuExpanded, palette)

    /** Элемент списка чатов. */
    constructor(
        viewModel: GarrotecViewModel,
        label: String,
        groups: State<List<ChannelGroupChat>>,
        manageItemId: MutableState<String?>,
        editChannel: MutableState<String?>,
        openCreateChat: MutableState<Boolean>,
        p: SnapshotStateMap<String, ChannelPalette>,
    ) : this(1, viewModel, label, groups, editChannel, openCreateChat, manageItemId, p)

    /**
     * Compose calls this with the composer in p2 and the changed flags in p3. Both branches return
     * Unit, which satisfies the Any? result.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        1 -> {
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            // The group is skipped only when bit 0x10 is set, bit 0x01 is clear and the composer
            // allows skipping. For example, changed = 16 skips, while 17 or 0 recomposes.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // traceEventStart is called only while tracing is active, and the matching
                // traceEventEnd below checks the same condition, so the two calls stay paired.
                if (isTraceInProgress()) {
                    traceEventStart(
                        225953182,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatsLegacy.kt:414)"
                    )
                }
                // In kind 1 the slots are shifted: onCopyInvite holds the groups state,
                // menuExpanded holds manageItemId and channel holds the label. Reading .value here
                // during composition subscribes this body to changes in the groups list.
                val groups = (onCopyInvite as State<List<ChannelGroupChat>>).value
                val friends: SnapshotStateList<Friend> = viewModel.friends
                val manageItemId = menuExpanded as MutableState<String?>
                val p = manageItemId.value
                composer.startReplaceGroup(-717143588)
                // On first composition the slot returns Composer.Empty, so the setter is created
                // and stored. Later compositions reuse it, still bound to the MutableState
                // captured at that time, because there is no changed check.
                var rememberedSetter = composer.rememberedValue()
                if (rememberedSetter === Composer.Empty) {
                    rememberedSetter = FolderIdSetter(11, manageItemId)
                    composer.updateRememberedValue(rememberedSetter)
                }
                val setManageItem = rememberedSetter as Function1<String?, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-717140267)
                var rememberedEditor = composer.rememberedValue()
                if (rememberedEditor === Composer.Empty) {
                    // The onManage slot holds the editChannel state in kind 1, so this setter
                    // writes the channel being edited.
                    rememberedEditor = FolderIdSetter(12, onManage as MutableState<String?>)
                    composer.updateRememberedValue(rememberedEditor)
                }
                val setEditChannel = rememberedEditor as Function1<String?, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-717138248)
                var rememberedOpener = composer.rememberedValue()
                if (rememberedOpener === Composer.Empty) {
                    // The onLeave slot holds the openCreateChat flag, and this no-argument
                    // callback is built from it.
                    rememberedOpener = ChannelChatRegistry(14, onLeave as MutableState<Boolean>)
                    composer.updateRememberedValue(rememberedOpener)
                }
                val openCreate = rememberedOpener as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-717136122)
                var rememberedPaletteSetter = composer.rememberedValue()
                if (rememberedPaletteSetter === Composer.Empty) {
                    // The extra slot holds the per-channel palette map. The setter built here
                    // takes a key and a palette.
                    rememberedPaletteSetter = InviteFlow(extra as SnapshotStateMap<String, ChannelPalette>, 0)
                    composer.updateRememberedValue(rememberedPaletteSetter)
                }
                val setPalette = rememberedPaletteSetter as Function2<String?, ChannelPalette?, Unit>
                composer.endReplaceGroup()
                // The strip receives the current manageItemId value as read above, the friends
                // list from the view model, and the four remembered callbacks. The label comes
                // from the channel slot and must be a String.
                ChatFolderUi.folderStrip(
                    viewModel,
                    groups,
                    friends,
                    p,
                    channel as String,
                    setManageItem,
                    setEditChannel,
                    openCreate,
                    setPalette,
                    composer,
                    115015680
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            Unit
        }

        else -> {
            // Kind 0 uses the primary meaning of every slot: the chat, three callbacks, the menu's
            // expanded state and a palette.
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            // Uses the same skip rule as kind 1, based on bits 0x10 and 0x01 of changed.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1466149803,
                        changed,
                        -1,
                        "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:449)"
                    )
                }
                // This replace group wraps only the optional invite item. Its end call comes after
                // the if block, so the group is balanced whether or not the item is shown.
                composer.startReplaceGroup(142911827)
                val chat = channel as ChannelGroupChat
                val palette = extra as ChannelPalette
                val expanded = menuExpanded
                // A blank invite code hides the copy-invite item. For example, an empty code or "
                // " produces no item.
                if (chat.inviteCode.isNotBlank()) {
                    val inviteText: ComposableLambda = ChannelRoomDialogLambdas.inviteText
                    composer.startReplaceGroup(142920807)
                    val copyInvite = onCopyInvite as Function0<Unit>
                    // The click handler is rebuilt when the copy callback instance changes or on
                    // first composition. Otherwise the stored handler is reused, so the item keeps
                    // a stable lambda.
                    val copyInviteChanged = composer.changed(copyInvite)
                    var copyInviteClick = composer.rememberedValue()
                    if (copyInviteChanged || copyInviteClick === Composer.Empty) {
                        // Each MenuItemClick is given the callback, the shared expanded state and
                        // its own distinct number: 10, 11 or 12.
                        copyInviteClick = MenuItemClick(copyInvite, expanded, 10)
                        composer.updateRememberedValue(copyInviteClick)
                    }
                    composer.endReplaceGroup()
                    DropdownMenuItem(
                        inviteText,
                        copyInviteClick as Function0<Unit>,
                        null,
                        rememberComposableLambda(585041561, true, QrCodeIconContent(palette), composer, 54),
                        null,
                        false,
                        null,
                        null,
                        null,
                        composer,
                        3078,
                        500
                    )
                }
                composer.endReplaceGroup()
                // Пункты управления показываются только при наличии прав.
                if (viewModel.channelGroupsManageable) {
                    // Under this check, three items follow in fixed order: manage, leave, then a
                    // channel item whose label and icon are built from the chat itself. Each item
                    // pairs its own remembered handler with the shared expanded state.
                    val manageText: ComposableLambda = ChannelRoomDialogLambdas.manageText
                    composer.startReplaceGroup(142932965)
                    val manage = onManage as Function0<Unit>
                    val manageChanged = composer.changed(manage)
                    var manageClick = composer.rememberedValue()
                    if (manageChanged || manageClick === Composer.Empty) {
                        manageClick = MenuItemClick(manage, expanded, 11)
                        composer.updateRememberedValue(manageClick)
                    }
                    composer.endReplaceGroup()
                    DropdownMenuItem(
                        manageText,
                        manageClick as Function0<Unit>,
                        null,
                        rememberComposableLambda(-1874089776, true, ManageItemIcon(palette), composer, 54),
                        null,
                        false,
                        null,
                        null,
                        null,
                        composer,
                        3078,
                        500
                    )
                    val leaveText: ComposableLambda = ChannelRoomDialogLambdas.leaveText
                    composer.startReplaceGroup(142943085)
                    // The leave callback goes through the same rebuild-on-change rule as the other
                    // two callbacks.
                    val leave = onLeave as Function0<Unit>
                    val leaveChanged = composer.changed(leave)
                    var leaveClick = composer.rememberedValue()
                    if (leaveChanged || leaveClick === Composer.Empty) {
                        leaveClick = MenuItemClick(leave, expanded, 12)
                        composer.updateRememberedValue(leaveClick)
                    }
                    composer.endReplaceGroup()
                    DropdownMenuItem(
                        leaveText,
                        leaveClick as Function0<Unit>,
                        null,
                        rememberComposableLambda(-1553454265, true, RoomAvatarIcon(palette), composer, 54),
                        null,
                        false,
                        null,
                        null,
                        null,
                        composer,
                        3078,
                        500
                    )
                    // The label lambda is remembered under its own key and captures the chat, so
                    // its text can differ per chat.
                    val channelText = rememberComposableLambda(1943142341, true, ChannelCloseLabel(chat), composer, 54)
                    composer.startReplaceGroup(142956267)
                    // Uses the non-short-circuit or, so both changedInstance and changed run on
                    // every composition. The handler is rebuilt if either the view model instance
                    // or the chat differs.
                    val channelChanged = composer.changedInstance(viewModel) or composer.changed(chat)
                    var channelClick = composer.rememberedValue()
                    if (channelChanged || channelClick === Composer.Empty) {
                        // Unlike the three callback items, this handler gets the view model and
                        // the chat directly, rather than a caller-supplied callback.
                        channelClick = ChannelMenuAction(viewModel, chat, expanded, 2)
                        composer.updateRememberedValue(channelClick)
                    }
                    composer.endReplaceGroup()
                    DropdownMenuItem(
                        channelText,
                        channelClick as Function0<Unit>,
                        null,
                        rememberComposableLambda(-767103608, true, RoomLockIcon(chat, palette), composer, 54),
                        null,
                        false,
                        null,
                        null,
                        null,
                        composer,
                        3078,
                        500
                    )
                }
                // Closes the trace section opened above when tracing is active. It is only reached
                // on the non-skipped path.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            Unit
        }
    }
}
