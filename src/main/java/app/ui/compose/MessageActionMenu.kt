/*
 * Builds the body of a message's action menu inside a column scope. It collects action entries
 * based on the message kind, whether the message is the user's own, and which optional callbacks
 * are non-null. It then emits a column node that holds an optional quick-reaction row and one menu
 * row per entry. Every input is a constructor property, and invoke drives the Composer directly.
 * Each click handler is kept in the slot table and rebuilt only when a value it captures reports a
 * change. A boolean state remembered here opens a safety report dialog after the column, and sizes
 * shrink on screens under 400dp wide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Message
import ui.chat.MessageCallbackThunk
import ui.chat.TypeSignatures
import pelvivel.ClosableLambda
import app.ui.compose.AppTheme

// ── Меню действий над сообщением ──
// Если onReact задан, сверху показывается ряд быстрых реакций,
// а первым пунктом списка идёт «Все реакции».
class MessageActionMenu(
    val message: Message,
    val onDismiss: () -> Unit,
    val onReact: ((Message, String) -> Unit)?,
    val onShowAllReactions: () -> Unit,
    val messageKind: BubbleKind,
    val onReply: (() -> Unit)?,
    val copyText: String,
    val showDialog: MutableState<Boolean>,
    val onDownload: ((Message, Boolean) -> Unit)?,
    val onForward: ((Message) -> Unit)?,
    val onPointTo: ((Message) -> Unit)?,
    val isMine: Boolean,
    val onEdit: () -> Unit,
    val onMakeSticker: ((Message) -> Unit)?,
    val onStickerFrame: ((Message, String) -> Unit)?,
    val onStickerSave: ((Message) -> Unit)?,
    val onPin: (() -> Unit)?,
    val onDelete: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Every startReplaceGroup below is matched by an endReplaceGroup at the same depth. Each
     * conditional entry sits in its own group, so later remembered slots keep their positions
     * whether or not a branch ran. Removing a group, reordering groups or changing a key shifts
     * those slots and breaks the cached handlers.
     */
    @OptIn(InternalComposeApi::class)
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The body runs unless the masked change flags equal 16 while the composer is skipping; in
        // that case the else branch skips to the group end and the previous output stays.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace section opens only while tracing is active and is closed by the
                // matching check near the end of the body.
                traceEventStart(-1091488478, changed, -1, "su.garrotec.ui.screens.MessageActionMenu.<anonymous> (MessageActionMenu.kt:139)")
            }

            // The clipboard comes from the composition local and is captured by the copy handler.
            // A different clipboard instance counts as a change and rebuilds that handler.
            val clipboard: ClipboardManager = composer.consume(LocalClipboardManager)
            // This result decides whether the remembered report state is thrown away, so a new
            // message does not inherit an open report dialog.
            val messageChanged = TypeSignatures.messageIdChanged(message, composer, -451957341)

            var remembered = composer.rememberedValue()
            // On first composition the slot holds Composer.Companion.Empty, so a fresh state
            // starting at false is stored. A reported message change replaces it the same way.
            if (messageChanged || remembered == Composer.Companion.Empty) {
                remembered = mutableStateOf(false)
                composer.updateRememberedValue(remembered)
            }

            // The cast is unchecked, which the file-level Suppress allows. The slot only ever
            // receives the MutableState created just above.
            val reportDialog = remembered as MutableState<Boolean>
            composer.endReplaceGroup()

            composer.startReplaceGroup(-451952283)
            // Insertion order is the menu order. For someone else's text message with every
            // callback set and non-empty text, the list is: All reactions, Reply, Copy, Select
            // fragment, Forward, Point to, Pin, Report, Delete.
            val items = ArrayList<ActionItem2>()
            // "All reactions" is added only when quick reactions are enabled. Its callback is
            // passed as given, with no remembered wrapper.
            if (onReact != null) {
                items.add(ActionItem2(
                    null,
                    "Все реакции",
                    null,
                    AppTheme.primaryState,
                    onShowAllReactions,
                    40,
                ))
            }

            composer.startReplaceGroup(-451948689)
            // Reply exists only for TEXT bubbles with a reply callback.
            if (messageKind == BubbleKind.TEXT && onReply != null) {
                val replyIcon: ImageVector = Icons.AutoMirrored.Filled.Reply
                val color: Color = AppTheme.primaryState
                composer.startReplaceGroup(-1637919099)
                // changed compares onReply with the value stored on the previous pass. When it is
                // equal, the earlier CallbackRunner is reused, so the row receives the same
                // handler instance.
                val replyChanged = composer.changed(onReply)
                var onClick = composer.rememberedValue()
                if (replyChanged || onClick == Composer.Companion.Empty) {
                    onClick = CallbackRunner(7, onReply)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    replyIcon,
                    "Ответить",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451942292)
            // Copy and "Select fragment" share this condition. A copyText of only spaces counts as
            // blank and hides both entries.
            if (messageKind == BubbleKind.TEXT && copyText.isNotBlank()) {
                val copyIcon: ImageVector = Icons.Default.ContentCopy
                val copyColor: Color = MessageActionMenu2.colorLight
                composer.startReplaceGroup(-1637912605)
                // The non-short-circuit or makes both checks run every time. Each changed call
                // reads and writes its own slot, so skipping one would misalign the slots that
                // follow.
                val copyChanged = composer.changedInstance(clipboard) or composer.changed(copyText)
                var onCopy = composer.rememberedValue()
                if (copyChanged || onCopy == Composer.Companion.Empty) {
                    onCopy = ActionRunner2(1, clipboard, copyText)
                    composer.updateRememberedValue(onCopy)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    copyIcon,
                    "Копировать",
                    null,
                    copyColor,
                    onCopy as () -> Unit,
                    106,
                ))
                // The "Select fragment" handler captures the showDialog property passed in by the
                // caller, not the report state remembered in this method.
                val selectIcon: ImageVector = Icons.Default.Edit
                val selectColor: Color = AppTheme.primaryState
                composer.startReplaceGroup(-1637908145)
                val dialogChanged = composer.changed(showDialog)
                var onSelect = composer.rememberedValue()
                if (dialogChanged || onSelect == Composer.Companion.Empty) {
                    onSelect = FlagAction(24, showDialog)
                    composer.updateRememberedValue(onSelect)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    selectIcon,
                    "Выделить фрагмент",
                    null,
                    selectColor,
                    onSelect as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451931158)
            // This Download entry is for DOC bubbles and builds its handler with 1 as the last
            // argument. The text-bubble Download further down passes 0 to the same onDownload.
            if (messageKind == BubbleKind.DOC && onDownload != null) {
                val downloadIcon: ImageVector = Icons.Default.Download
                val color: Color = AppTheme.primaryState
                composer.startReplaceGroup(-1637901723)
                // The message is checked with changedInstance, so only a different message object,
                // not an equal copy, rebuilds the handler.
                val downloadChanged = composer.changed(onDownload) or composer.changedInstance(message)
                var onClick = composer.rememberedValue()
                if (downloadChanged || onClick == Composer.Companion.Empty) {
                    onClick = DocumentOpenAction(onDownload, message, 1)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    downloadIcon,
                    "Скачать",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451924071)
            // Forward is offered for every kind except STICKER, as long as a forward callback
            // exists.
            if (messageKind != BubbleKind.STICKER && onForward != null) {
                val forwardIcon: ImageVector = Icons.AutoMirrored.Filled.Send
                val color: Color = AppTheme.primaryState
                composer.startReplaceGroup(-1637894326)
                val forwardChanged = composer.changed(onForward) or composer.changedInstance(message)
                var onClick = composer.rememberedValue()
                if (forwardChanged || onClick == Composer.Companion.Empty) {
                    onClick = MessageCallbackThunk(onForward, message, 6)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    forwardIcon,
                    "Переслать",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451917224)
            if (messageKind != BubbleKind.STICKER && onPointTo != null) {
                val pointIcon: ImageVector = Icons.Default.NearMe
                // The subtitle depends on kind: a DOC bubble gets "Он перейдёт к документу", and a
                // TEXT bubble gets "Он перейдёт к этому сообщению".
                val subtitle: String = if (messageKind == BubbleKind.DOC)
                    "Он перейдёт к документу"
                else
                    "Он перейдёт к этому сообщению"
                val color: Color = MessageActionMenu2.colorDark
                composer.startReplaceGroup(-1637879499)
                val pointChanged = composer.changed(onPointTo) or composer.changedInstance(message)
                var onClick = composer.rememberedValue()
                if (pointChanged || onClick == Composer.Companion.Empty) {
                    onClick = MessageCallbackThunk(onPointTo, message, 5)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    pointIcon,
                    "Указать собеседнику",
                    subtitle,
                    color,
                    onClick as () -> Unit,
                    98,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451901795)
            // Edit is offered only for the user's own TEXT messages. onEdit is not nullable, so
            // nothing else gates it.
            if (messageKind == BubbleKind.TEXT && isMine) {
                val editIcon: ImageVector = Icons.Default.Edit
                val color: Color = MessageActionMenu2.colorAccent
                composer.startReplaceGroup(-1637872732)
                val editChanged: Boolean = composer.changed(onEdit)
                var onClick = composer.rememberedValue()
                if (editChanged || onClick == Composer.Companion.Empty) {
                    onClick = CallbackRunner(8, onEdit)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    editIcon,
                    "Редактировать",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451896059)
            // This second Download applies to TEXT bubbles with a non-empty docId. Because it
            // requires TEXT and the earlier one requires DOC, at most one Download entry appears.
            if (messageKind == BubbleKind.TEXT && message.docId.isNotEmpty() && onDownload != null) {
                val downloadIcon: ImageVector = Icons.Default.Download
                val color: Color = AppTheme.primaryState
                composer.startReplaceGroup(-1637865787)
                val downloadChanged: Boolean = composer.changed(onDownload) or composer.changedInstance(message)
                var onClick = composer.rememberedValue()
                if (downloadChanged || onClick == Composer.Companion.Empty) {
                    onClick = DocumentOpenAction(onDownload, message, 0)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    downloadIcon,
                    "Скачать",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451888017)
            // A sticker can be made from a TEXT bubble that has a non-empty image. onStickerFrame
            // and onStickerSave may be null and are captured either way.
            if (messageKind == BubbleKind.TEXT && message.image.isNotEmpty() && onMakeSticker != null) {
                val stickerIcon: ImageVector = Icons.Default.AutoAwesome
                val color: Color = MessageActionMenu2.colorHighlight
                composer.startReplaceGroup(-1637857249)
                // The check chains all four captured values with non-short-circuit or, so all four
                // slots are read on every pass.
                var stickerChanged: Boolean = composer.changedInstance(message)
                stickerChanged = stickerChanged or composer.changedInstance(onStickerFrame)
                stickerChanged = stickerChanged or composer.changed(onStickerSave) or composer.changed(onMakeSticker)
                var onClick = composer.rememberedValue()
                if (stickerChanged || onClick == Composer.Companion.Empty) {
                    onClick = ActionCallback(6, message, onStickerFrame, onStickerSave, onMakeSticker)
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                items.add(ActionItem2(
                    stickerIcon,
                    "Сделать стикером",
                    null,
                    color,
                    onClick as () -> Unit,
                    106,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451877758)
            if (messageKind != BubbleKind.STICKER && onPin != null) {
                // Inside the non-sticker check, Pin also needs a DOC bubble or non-empty text. An
                // image-only TEXT message with empty text gets no Pin.
                if (messageKind == BubbleKind.DOC || message.text.isNotEmpty()) {
                    val pinIcon: ImageVector = Icons.Default.PushPin
                    val color: Color = MessageActionMenu2.colorOrange
                    composer.startReplaceGroup(-1637846525)
                    val pinChanged = composer.changed(onPin)
                    var onClick = composer.rememberedValue()
                    if (pinChanged || onClick == Composer.Companion.Empty) {
                        onClick = CallbackRunner(9, onPin)
                        composer.updateRememberedValue(onClick)
                    }

                    composer.endReplaceGroup()
                    items.add(ActionItem2(
                        pinIcon,
                        "Закрепить",
                        null,
                        color,
                        onClick as () -> Unit,
                        106,
                    ))
                }
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451869960)
            // Report appears only for other users' messages. Its handler captures the locally
            // remembered report state, which the dialog at the end reads.
            if (!isMine) {
                val flagIcon: ImageVector = Icons.Default.Flag
                val color: Color = MessageActionMenu2.colorRed
                composer.startReplaceGroup(-1637841331)
                val reportChanged = composer.changed(reportDialog)
                var onClick = composer.rememberedValue()
                if (reportChanged || onClick == Composer.Companion.Empty) {
                    onClick = FlagAction(23, reportDialog)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    flagIcon,
                    "Пожаловаться",
                    null,
                    color,
                    onClick as () -> Unit,
                    42,
                ))
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-451864439)
            // Delete is offered for any kind when the message is the user's own, and for TEXT
            // messages from anyone. Someone else's sticker or document gets no Delete.
            if (isMine || messageKind == BubbleKind.TEXT) {
                val deleteIcon: ImageVector = Icons.Default.Delete
                val color: Color = MessageActionMenu2.colorAmber
                composer.startReplaceGroup(-1637835066)
                val deleteChanged = composer.changed(onDelete)
                var onClick = composer.rememberedValue()
                if (deleteChanged || onClick == Composer.Companion.Empty) {
                    onClick = CallbackRunner(10, onDelete)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                items.add(ActionItem2(
                    deleteIcon,
                    "Удалить",
                    null,
                    color,
                    onClick as () -> Unit,
                    74,
                ))
            }

            composer.endReplaceGroup()
            // From here the entry list is read-only. The next endReplaceGroup closes the group
            // opened before the list was built.
            val actions: List<ActionItem2> = items
            composer.endReplaceGroup()

            // На узких экранах (меньше 400dp) меню делается компактнее
            val compact: Boolean = composer.consume(LocalConfiguration).screenWidthDp < 400
            // Example: a screen of 360dp is compact, giving a 24dp corner radius; at 411dp the
            // radius is 28dp.
            val shape: RoundedCornerShape = RoundedCornerShape(if (compact) 24.dp else 28.dp)

            // Compact screens get a 284dp width, 7dp inner padding and 5dp row spacing. Wider
            // screens get 300dp, 10dp and 8dp. The same shape both clips the background and
            // outlines the border.
            val menuModifier: Modifier = Modifier.width(if (compact) 284.dp else 300.dp)
                .clip(shape)
                .background(
                    Brush.verticalGradient(listOf(Color(4229176125L), Color(4228583465L))),
                )
                .border(
                    1.5.dp,
                    Brush.linearGradient(listOf(
                        AppTheme.primaryState.copy(alpha = 0.85f),
                        MessageActionMenu2.colorHighlight.copy(alpha = 0.75f),
                        AppTheme.primaryState.copy(alpha = 0.5f),
                    )),
                    shape,
                )
                .padding(if (compact) 7.dp else 10.dp)
            // spacedBy puts this gap between children only: between the reaction row and the first
            // entry, and between entries.
            val arrangement: Arrangement.HorizontalOrVertical = Arrangement.spacedBy(if (compact) 5.dp else 8.dp)

            // Column: узел раскладки создаётся вручную
            val columnPolicy = columnMeasurePolicy(arrangement, Alignment.Start, composer, 0)
            // The key hash, current locals and materialized modifier are read before the node is
            // started. They are then written into the node by the Updater calls below.
            val columnHash: Int = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            // materialize resolves the modifier against the current composition locals before it
            // is set on the node.
            val columnModifier: Modifier = composer.materialize(menuModifier)
            // The node can only be emitted when an applier exists; otherwise invalidApplier is
            // called.
            if (composer.applier == null) {
                invalidApplier()
            }
            // While inserting, a new layout node is created; on recomposition the existing node at
            // this position is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }

            val columnUpdater = composer
            // Updater.set applies a value only when inserting or when it differs from the stored
            // one. The measure policy, locals, key hash and modifier are therefore reapplied only
            // on change.
            Updater<ComposeUiNode>(columnUpdater).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(columnUpdater).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(columnUpdater).set(columnHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(columnUpdater).set(columnModifier, ComposeUiNode.SetModifier)

            composer.startReplaceGroup(-1637811445)
            // The reaction row is the first child of the column and exists only when onReact is
            // non-null, the same condition as "All reactions".
            if (onReact != null) {
                val rowShape = RoundedCornerShape(24.dp)
                val rowModifier: Modifier = Modifier.fillMaxWidth().clip(rowShape)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                AppTheme.primaryState.copy(alpha = 0.1f),
                                Color(1712593466),
                                MessageActionMenu2.colorHighlight.copy(alpha = 0.12f),
                            ),
                        ),
                    )
                    .border(
                        1.2.dp,
                        Brush.horizontalGradient(
                            listOf(
                                AppTheme.primaryState.copy(alpha = 0.7f),
                                MessageActionMenu2.colorHighlight.copy(alpha = 0.7f),
                            ),
                        ),
                        rowShape,
                    )

                // Box с рядом быстрых реакций
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                // The box node follows the same create-or-reuse and set sequence as the column,
                // with a centered box measure policy.
                val boxHash: Int = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap
                val boxModifier: Modifier = composer.materialize(rowModifier)
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }

                val boxUpdater = composer
                Updater<ComposeUiNode>(boxUpdater).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(boxUpdater).set(boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                Updater<ComposeUiNode>(boxUpdater).set(boxHash, ComposeUiNode.SetCompositeKeyHash)
                Updater<ComposeUiNode>(boxUpdater).set(boxModifier, ComposeUiNode.SetModifier)

                // The user's current reaction on the message is passed to the reaction row.
                val myReaction: String? = message.myReaction
                composer.startReplaceGroup(-1960642553)
                // The selection handler captures onReact, the message and onDismiss; a change in
                // any of the three rebuilds it.
                val reactChanged = composer.changed(onReact) or composer.changedInstance(message) or composer.changed(onDismiss)
                var onSelect = composer.rememberedValue()
                if (reactChanged || onSelect == Composer.Companion.Empty) {
                    onSelect = MultiCaseLambda(onReact, message, onDismiss, 3)
                    composer.updateRememberedValue(onSelect)
                }

                composer.endReplaceGroup()
                // The row gets its own full-width modifier inside the box, whose modifier carries
                // the gradient and border.
                MessageContent.quickReactionRow(
                    Modifier.fillMaxWidth(),
                    myReaction,
                    onSelect as (String) -> Unit,
                    composer,
                    384,
                )
                // endNode closes the box before the entry rows, so those rows become children of
                // the column rather than of the box.
                composer.endNode()
            }

            composer.endReplaceGroup()

            composer.startReplaceGroup(-1637785167)
            // Each entry opens a group with the same key. Slots are matched by position, so the
            // wrapper at an index is kept while the item there still compares equal and onDismiss
            // is unchanged.
            actions.forEachIndexed { index, item ->
                composer.startReplaceGroup(-1960633410)
                // changed(item) compares by equality with the item stored at this index on the
                // previous pass.
                val itemChanged = composer.changed(item) or composer.changed(onDismiss)
                var onClick = composer.rememberedValue()
                if (itemChanged || onClick == Composer.Companion.Empty) {
                    // The row handler is built from the entry and onDismiss rather than from the
                    // entry's own callback alone.
                    onClick = ActionRunner2(0, item, onDismiss)
                    composer.updateRememberedValue(onClick)
                }

                composer.endReplaceGroup()
                // The index and compact flag go to the row together with the remembered handler.
                MessageActionMenu2.menuRow(
                    item,
                    index,
                    compact,
                    onClick as () -> Unit,
                    composer,
                    0,
                )
            }

            composer.endReplaceGroup()
            // This closes the column node, so everything emitted after it, including the report
            // dialog, is outside the column.
            composer.endNode()

            // The dialog is composed only while the local report state is true, which happens only
            // through the Report entry's handler.
            if (reportDialog.value) {
                val messageId: String = message.id
                val messageText: String = message.text

                composer.startReplaceGroup(-451800089)
                // The close handler captures both onDismiss and the report state and is rebuilt
                // when either changes.
                val closeChanged: Boolean = composer.changed(reportDialog) or composer.changed(onDismiss)
                var onClose = composer.rememberedValue()
                if (closeChanged || onClose == Composer.Companion.Empty) {
                    onClose = ClosableLambda(onDismiss, reportDialog, 28)
                    composer.updateRememberedValue(onClose)
                }

                composer.endReplaceGroup()
                // The dialog receives the "message" type string with the message's id and text,
                // plus the remembered close handler.
                SafetyReportDialog("message", messageId, messageText, onClose as () -> Unit, composer, 6)
            }

            // This ends the trace section opened at the start of the body, under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the previous output of this group is kept untouched.
            composer.skipToGroupEnd()
        }
    }
}
