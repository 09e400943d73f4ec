/*
 * Renders one element of a lazy list or grid: the lazy layout calls invoke with the item scope,
 * the element index, the composer and a bitmask of changed flags, and `kind`, fixed at
 * construction, picks which of ten row layouts is built from items[index]. The untyped `extra` and
 * `handler` fields carry whatever each layout needs (callbacks, a Context, a MutableState,
 * colours, a view model or a map) and are cast inside the chosen branch, so a kind paired with the
 * wrong arguments fails with a ClassCastException during composition. Each branch opens replace
 * groups and caches its click lambdas in the composer's remembered slots, rebuilding a lambda only
 * when a value it captures reports a change. The whole body is skipped when neither the scope nor
 * the index changed and the composer allows skipping, and trace events bracket it while tracing is
 * on.
 */
package ui.chat

import app.attachment.AppInfo2
import app.attachment.ItemHolder
import app.call.ui.BotCallbackHandler
import app.call.ui.DismissedMessagesUpdater
import app.call.ui.LinkScreens
import app.call.ui.UiActionRunner
import app.camera.usecase.ComposeUtils
import app.camera2.produceImageState
import app.camera2.RecentMedia
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import androidx.activity.result.ActivityResultLauncher
import app.link.ReceivedFolder
import app.miniapp.ui.ComposeContent2
import app.theme.ThemeAccents
import app.theme.ThemeColors
import app.ui.compose.ChannelBotRow
import app.ui.compose.ChatFolderUi
import app.ui.compose.FilterLabelContent
import app.ui.compose.FriendSelectAction
import app.ui.compose.SearchQueryHandler as GridItemHandler
import app.ui.compose.GridItems
import app.ui.compose.PermissionLabels
import app.ui.compose.call
import app.ui.compose.emit
import app.link.LinkManager
import app.compose.ModifierHelper
import keyboard.ui.ItemCallbackInvoker
import keyboard.ui.StripThumb

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import app.ui.compose.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.produceState
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.jvm.internal.Lambda

import su.garrotec.viewmodel.ChannelGroupBot
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

// Item content for lazy lists and grids; `kind` selects which row is rendered.
@Suppress("UNCHECKED_CAST")
class LazyItemContent(
    val items: List<*>,
    val extra: Any?,
    val handler: Any?,
    val kind: Int
) : Lambda<Unit>(4), Function4<Any?, Int, Composer, Int, Unit> {

    /**
     * Takes the handler before the extra value and passes both on to the primary constructor in
     * its own order, so `handler` still holds the Function1 and `extra` the second argument; only
     * kinds that cast `handler` to a function (0, 1 and 8) fit this form.
     */
    constructor(items: List<*>, handler: Function1<*, *>, extra: Any?, kind: Int) : this(items, extra, handler, kind)

    /**
     * The low bits of `flags` describe the parameters: bits 0x6 cover the scope and bits 0x30
     * cover the index. A caller that leaves them at zero makes this method ask the composer
     * itself.
     */
    override operator fun invoke(scope: Any?, index: Int, composer: Composer, flags: Int) {
        var f = flags
        // Only when the caller sent no state for the scope is it compared here: a change sets 0x4,
        // no change sets 0x2. For example, flags 0 with an unchanged scope becomes 0x2.
        if ((flags and 0x6) == 0) f = f or (if (composer.changed(scope)) 0x4 else 0x2)
        val i = index
        // The index is handled the same way one slot higher, with 0x20 for changed and 0x10 for
        // unchanged; the 0x2 from above plus an unchanged index gives 0x12.
        if ((flags and 0x30) == 0) f = f or (if (composer.changed(i)) 0x20 else 0x10)
        // Skipping needs bit 0x1 clear, the "unchanged" bits 0x2 and 0x10 set, and 0x80 set, which
        // only arrives from the caller's flags. With f = 0x92 and a skipping composer nothing is
        // recomposed; with f = 0x12 the bit 0x80 is missing and the body runs.
        if ((f and 0x93) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace label depends only on `kind`: 0 uses the grid items label, 1 to 8 the list
            // items label, and anything else the grid itemsIndexed label. The label affects only
            // tracing output, not what is drawn.
            if (isTraceInProgress()) {
                when (kind) {
                    0 -> traceEventStart(699646206, f, -1,
                        "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)")
                    in 1..8 -> traceEventStart(-632812321, f, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
                    else -> traceEventStart(1229287273, f, -1,
                        "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:498)")
                }
            }
            // Every branch reads items[i] and casts it to its own element type, so the list must
            // hold that type at every index the lazy layout asks for.
            when (kind) {
                0 -> {
                    // Kind 0 is a text chip; `extra` must be ChatColors and `handler` the
                    // selection callback.
                    val text = items[i] as String
                    composer.startReplaceGroup(2142534804)
                    composer.startReplaceGroup(1316040697)
                    val onSelect = handler as Function1<*, *>
                    // The click lambda captures both the callback and the text, so a change in
                    // either one forces a new lambda; otherwise the remembered one is reused
                    // across recompositions.
                    val changed = composer.changed(onSelect) or composer.changed(text)
                    var onClick = composer.rememberedValue()
                    // Composer.Empty marks a slot that has not yet been filled, which covers the
                    // first composition of this item.
                    if (changed || onClick === Composer.Empty) {
                        onClick = StringCallbackAction(1, text, onSelect)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    // The two trailing integers are passed straight through to TextChip; this code
                    // gives them no other meaning.
                    ChatComposerNeon.TextChip(text, extra as ChatColors, false, null, onClick as () -> Unit, composer, 0, 12)
                    composer.endReplaceGroup()
                }
                1 -> {
                    // Kind 1 is a thumbnail strip entry with two callbacks: `handler` fires on
                    // click and `extra` on long click. Both are wrapped in ItemCallbackInvoker,
                    // with 0 for the click and 1 for the long click.
                    val item = items[i] as RecentMedia
                    composer.startReplaceGroup(-848290927)
                    composer.startReplaceGroup(1635204534)
                    val onItemClick = handler as Function1<*, *>
                    // changedInstance compares the RecentMedia by identity, so an equal but new
                    // object still rebuilds the click lambda.
                    val clickChanged = composer.changed(onItemClick) or composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        onClick = ItemCallbackInvoker(onItemClick, item, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1635205590)
                    // The long-click lambda sits in its own replace group, so its remembered slot
                    // stays separate from the click lambda's slot.
                    val onItemLongClick = extra as Function1<*, *>
                    val longClickChanged = composer.changed(onItemLongClick) or composer.changedInstance(item)
                    var onLongClick = composer.rememberedValue()
                    if (longClickChanged || onLongClick === Composer.Empty) {
                        onLongClick = ItemCallbackInvoker(onItemLongClick, item, 1)
                        composer.updateRememberedValue(onLongClick)
                    }
                    composer.endReplaceGroup()
                    composer.emit { StripThumb(item, onClick as () -> Unit, onLongClick as () -> Unit) }
                    composer.endReplaceGroup()
                }
                2 -> {
                    // Kind 2 is a received-folder row. `extra` is a Context and `handler` a
                    // MutableState<String?>, which is shared by the open, remove and two
                    // UiActionRunner callbacks.
                    val botPack = items[i] as ReceivedFolder
                    composer.startReplaceGroup(1881027402)
                    // The scope must be a LazyItemScope because animateItem is defined only there;
                    // a kind 2 item composed outside a lazy list item fails this cast.
                    val modifier = with(scope as LazyItemScope) { Modifier.animateItem() }
                    composer.startReplaceGroup(2000344800)
                    val context = extra as Context
                    // The state object is not part of this key, so swapping only the MutableState
                    // instance keeps the lambda built with the earlier state.
                    val openChanged = composer.changedInstance(context) or composer.changedInstance(botPack)
                    var openFolder = composer.rememberedValue()
                    val state = handler as MutableState<*>
                    if (openChanged || openFolder === Composer.Empty) {
                        openFolder = BotCallbackHandler(context, botPack, state as MutableState<String?>)
                        composer.updateRememberedValue(openFolder)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(2000356698)
                    val removeChanged = composer.changedInstance(context) or composer.changedInstance(botPack)
                    var onRemove = composer.rememberedValue()
                    if (removeChanged || onRemove === Composer.Empty) {
                        onRemove = ChatActionHandler(context, botPack, state, 1)
                        composer.updateRememberedValue(onRemove)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(2000368166)
                    val clearChanged = composer.changedInstance(context)
                    var clearFolder = composer.rememberedValue()
                    if (clearChanged || clearFolder === Composer.Empty) {
                        // The lambda receives the folder id from FolderItem and deletes it locally
                        // with removeRemote = false. It captures nothing from this item, yet it is
                        // still rebuilt whenever the Context instance changes.
                        clearFolder = { folderId: String -> LinkManager.deleteFolder(folderId, removeRemote = false) }
                        composer.updateRememberedValue(clearFolder)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(2000371229)
                    val contextChanged = composer.changedInstance(context)
                    var contextAction = composer.rememberedValue()
                    if (contextChanged || contextAction === Composer.Empty) {
                        // Action code 0 is bound to the Context and the shared state, and is
                        // rebuilt only when the Context changes.
                        contextAction = UiActionRunner(0, context, state)
                        composer.updateRememberedValue(contextAction)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(2000373914)
                    val folderChanged = composer.changedInstance(botPack)
                    var onOpenFolder = composer.rememberedValue()
                    if (folderChanged || onOpenFolder === Composer.Empty) {
                        // Action code 1 is bound to the folder and the shared state, and is
                        // rebuilt only when the folder instance changes.
                        onOpenFolder = UiActionRunner(1, botPack, state)
                        composer.updateRememberedValue(onOpenFolder)
                    }
                    composer.endReplaceGroup()
                    // FolderItem receives the animated modifier and all five callbacks in a fixed
                    // order, with 0 as its changed mask, so it compares every argument itself.
                    LinkScreens.FolderItem(modifier, botPack, openFolder as Function1<*, *>, onRemove as () -> Unit,
                        clearFolder as Function1<*, *>, contextAction as () -> Unit, onOpenFolder as () -> Unit, composer, 0)
                    composer.endReplaceGroup()
                }
                3 -> {
                    // Kind 3 is a media tile whose bitmap loads asynchronously; `extra` is a
                    // Context and `handler` the click callback.
                    val item = items[i] as RecentMedia
                    composer.startReplaceGroup(-657272162)
                    val uri = item.uri
                    composer.startReplaceGroup(948630157)
                    val context = extra as Context
                    val producerChanged = composer.changedInstance(context) or composer.changedInstance(item)
                    var producer = composer.rememberedValue()
                    if (producerChanged || producer === Composer.Empty) {
                        // The loader runs produceImageState inside the produce-state scope and is
                        // rebuilt when the Context or the media item changes.
                        val load: suspend ProduceStateScope<ImageBitmap?>.() -> Unit = { produceImageState(context, item) }
                        producer = load
                        composer.updateRememberedValue(producer)
                    }
                    composer.endReplaceGroup()
                    // produceState starts with null and restarts its producer whenever `uri`
                    // changes, so the tile shows the new item's image rather than a stale one.
                    val image = composer.call { produceState<ImageBitmap?>(null, uri,
                        producer as suspend ProduceStateScope<ImageBitmap?>.() -> Unit) }
                    // The tile is a fixed 58 dp square with a rounded clip of 10 and a dark
                    // background, which stays visible until the bitmap arrives.
                    val background = ModifierHelper.roundedClip(Modifier.size(58.dp), 10).background(Color(0xFF1A2236))
                    composer.startReplaceGroup(948638249)
                    val onItemClick = handler as Function1<*, *>
                    val clickChanged = composer.changed(onItemClick) or composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === Composer.Empty) {
                        // Action code 2 tells this invoker apart from the 0 and 1 used by the kind
                        // 1 strip, even though it wraps the same kind of callback.
                        onClick = ItemCallbackInvoker(onItemClick, item, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    composer.emit { Box(background.clickable(onClick = onClick as () -> Unit)) {
                        val bitmap = image.value
                        composer.startReplaceGroup(-2053559346)
                        // While the load is still pending, image.value is null and only the
                        // background is drawn; once it is filled, the bitmap is cropped to fill
                        // the square.
                        if (bitmap != null) {
                            Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(-2053555308)
                        // Videos get a small play glyph pinned to the bottom-left corner on top of
                        // the image.
                        if (item.isVideo) {
                            Text("▶", Modifier.align(Alignment.BottomStart).padding(4.dp), color = Color.White,
                                fontSize = 12.sp)
                        }
                        composer.endReplaceGroup()
                    } }
                    composer.endReplaceGroup()
                }
                4 -> {
                    // Kind 4 is a permission summary for one app. `extra` is a MutableState
                    // holding the package name of the expanded row, and `handler` is an
                    // ActivityResultLauncher used to open settings.
                    val appInfo = items[i] as AppInfo2
                    composer.startReplaceGroup(-1324504572)
                    val modifier = Modifier.fillMaxWidth()
                    composer.startReplaceGroup(1065653477)
                    val appChanged = composer.changedInstance(appInfo)
                    var onToggle = composer.rememberedValue()
                    val expandedPackage = extra as MutableState<*>
                    if (appChanged || onToggle === Composer.Empty) {
                        // Action code 2 receives the app and the expanded-package state, and the
                        // whole column is clickable to run it.
                        onToggle = UiActionRunner(2, appInfo, expandedPackage)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()
                    composer.emit { Column(modifier.clickable(onClick = onToggle as () -> Unit).padding(vertical = 10.dp)) {
                        Text(appInfo.label, fontWeight = FontWeight.Medium)
                        composer.startReplaceGroup(-322465973)
                        val grantedCount = appInfo.countGranted
                        val permissions = appInfo.access
                        val summary: String
                        // The summary branch depends on countGranted, not on the access list: a
                        // zero count shows the fixed "nothing granted" text even if the list
                        // contains granted entries.
                        if (grantedCount == 0) {
                            summary = "Нет выданных разрешений из проверяемых"
                        } else {
                            // Only entries whose ItemHolder.granted is true are joined; every
                            // element of `access` must be an ItemHolder, or the cast throws.
                            val granted = ArrayList<Any?>()
                            for (permission in permissions) {
                                if ((permission as ItemHolder).granted) granted.add(permission)
                            }
                            composer.startReplaceGroup(-322460829)
                            var v = composer.rememberedValue()
                            // This slot has no key, so PermissionLabels.granted is read once per
                            // item and then reused for every later recomposition.
                            if (v === Composer.Empty) {
                                v = PermissionLabels.granted
                                composer.updateRememberedValue(v)
                            }
                            composer.endReplaceGroup()
                            summary = ComposeUtils.concat("Выдано: ",
                                granted.joinToString(transform = v as (Any?) -> CharSequence))
                        }
                        composer.endReplaceGroup()
                        Text(summary, style = MaterialTheme.typography.bodySmall)
                        composer.startReplaceGroup(-322454756)
                        val packageName = appInfo.packageName
                        // The row expands only when the state holds exactly this package name.
                        // Because one state holds one name, at most one row with that name is
                        // expanded at a time.
                        if (expandedPackage.value == packageName) {
                            Text(packageName, style = MaterialTheme.typography.labelSmall)
                            // The expanded part lists the entries whose granted flag is false;
                            // this is the complement of the list built for the summary.
                            val missing = ArrayList<Any?>()
                            for (permission in permissions) {
                                if (!(permission as ItemHolder).granted) missing.add(permission)
                            }
                            composer.startReplaceGroup(-322447791)
                            // With no missing permissions, the "requested but not granted" line is
                            // left out, while the settings button still appears.
                            if (missing.isNotEmpty()) {
                                composer.startReplaceGroup(1203939970)
                                var label = composer.rememberedValue()
                                if (label === Composer.Empty) {
                                    label = PermissionLabels.missing
                                    composer.updateRememberedValue(label)
                                }
                                composer.endReplaceGroup()
                                Text(ComposeUtils.concat("Запрошено, но не выдано: ",
                                    missing.joinToString(transform = label as (Any?) -> CharSequence)),
                                    style = MaterialTheme.typography.bodySmall)
                            }
                            composer.endReplaceGroup()
                            composer.startReplaceGroup(-322437898)
                            val launcher = handler as ActivityResultLauncher<*>
                            val a = composer.changedInstance(launcher) or composer.changedInstance(appInfo)
                            var v2 = composer.rememberedValue()
                            if (a || v2 === Composer.Empty) {
                                // Action code 3 pairs the app with the launcher and is rebuilt
                                // when either instance changes.
                                v2 = UiActionRunner(3, appInfo, launcher)
                                composer.updateRememberedValue(v2)
                            }
                            composer.endReplaceGroup()
                            TextButton(onClick = v2 as () -> Unit,
                                content = { Text("Открыть настройки") })
                        }
                        composer.endReplaceGroup()
                    } }
                    // A divider follows every app row, including the last one.
                    composer.emit { HorizontalDivider() }
                    composer.endReplaceGroup()
                }
                5 -> {
                    // Kind 5 is a bot entry drawn on a translucent rounded surface; `extra` must
                    // be the GarrotecViewModel and `handler` the ChannelGroupChat.
                    val item = items[i] as ChannelGroupBot
                    composer.startReplaceGroup(1335831932)
                    composer.emit { Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = Color.White.copy(alpha = 0.04f),
                        border = BorderStroke(1.dp, ThemeAccents.accent().copy(alpha = 0.16f)),
                        content = rememberComposableLambda(-594582016, true,
                            ChannelBotRow(extra as GarrotecViewModel, handler as ChannelGroupChat, item)) as @Composable () -> Unit
                    ) }
                    composer.endReplaceGroup()
                }
                6 -> {
                    // Kind 6 elements may be null, and a null element is a chip like any other: it
                    // counts as selected when the selection state also holds null.
                    val target = items[i] as ChannelFilter?
                    composer.startReplaceGroup(439120667)
                    val selection = extra as MutableState<*>
                    // Selection is by equality with the value in `extra`, so at most one distinct
                    // filter value looks selected, although duplicate list entries would all light
                    // up together.
                    val isSelected = (selection.value as ChannelFilter?) == target
                    composer.startReplaceGroup(1399641010)
                    val a = composer.changed(selection) or composer.changed(target)
                    var v = composer.rememberedValue()
                    if (a || v === Composer.Empty) {
                        // Action code 10 gets the target and the selection state; the lambda is
                        // rebuilt when either the state instance or the target changes.
                        v = UiActionRunner(10, target, selection)
                        composer.updateRememberedValue(v)
                    }
                    composer.endReplaceGroup()
                    val label = composer.call { rememberComposableLambda(-980786912, true, ComposeContent2(target, 4)) }
                    composer.startReplaceGroup(1399646907)
                    // A null target has no leading icon, so FilterChip leaves the icon slot empty
                    // for it.
                    val leadingIcon = if (target == null) null
                        else composer.call { rememberComposableLambda(-942423623, true, FilterLabelContent(target)) }
                    composer.endReplaceGroup()
                    // `handler` supplies the theme colours; the secondary colour tints the icon
                    // and the selected border, and the primary colour, at 32% alpha, fills the
                    // selected chip.
                    val colors = handler as ThemeColors
                    composer.emit { FilterChip(
                        selected = isSelected,
                        onClick = v as () -> Unit,
                        label = label as @Composable () -> Unit,
                        leadingIcon = leadingIcon as (@Composable () -> Unit)?,
                        colors = FilterChipDefaults.filterChipColors(
                            labelColor = ThemeAccents.labelMuted,
                            iconColor = colors.secondary,
                            selectedContainerColor = colors.primary.copy(alpha = 0.32f),
                            selectedLabelColor = Color.White,
                            selectedLeadingIconColor = Color.White
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = (selection.value as ChannelFilter?) == target,
                            borderColor = ThemeAccents.borderMuted,
                            selectedBorderColor = colors.secondary.copy(alpha = 0.66f)
                        )
                    ) }
                    composer.endReplaceGroup()
                }
                7 -> {
                    // Kind 7 mirrors kind 6 for ChannelDetails, with no leading icon, action code
                    // 9 and a non-null cast, so a null element throws here.
                    val taskFilter = items[i] as ChannelDetails
                    composer.startReplaceGroup(437679353)
                    val selection = extra as MutableState<*>
                    val isSelected = (selection.value as ChannelDetails?) == taskFilter
                    composer.startReplaceGroup(1399594700)
                    val a = composer.changed(selection) or composer.changed(taskFilter)
                    var v = composer.rememberedValue()
                    if (a || v === Composer.Empty) {
                        v = UiActionRunner(9, taskFilter, selection)
                        composer.updateRememberedValue(v)
                    }
                    composer.endReplaceGroup()
                    val label = composer.call { rememberComposableLambda(-1372596862, true, ComposeContent2(taskFilter, 3)) }
                    val colors = handler as ThemeColors
                    composer.emit { FilterChip(
                        selected = isSelected,
                        onClick = v as () -> Unit,
                        label = label as @Composable () -> Unit,
                        colors = FilterChipDefaults.filterChipColors(
                            labelColor = ThemeAccents.labelMuted,
                            selectedContainerColor = colors.primary.copy(alpha = 0.32f),
                            selectedLabelColor = Color.White
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = (selection.value as ChannelDetails?) == taskFilter,
                            borderColor = ThemeAccents.borderMuted,
                            selectedBorderColor = colors.secondary.copy(alpha = 0.66f)
                        )
                    ) }
                    composer.endReplaceGroup()
                }
                8 -> {
                    // Kind 8 requires `items` to be an ArrayList; any other List implementation
                    // fails the cast before indexing.
                    val friend = (items as ArrayList<*>)[i] as Friend
                    composer.startReplaceGroup(1663912347)
                    composer.emit { Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(friend.username, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        composer.startReplaceGroup(1699424642)
                        // The "wrote" marker appears only for a positive unread count; zero or
                        // negative counts show just the name.
                        if (friend.unreadCount > 0) {
                            Spacer(Modifier.width(6.dp), composer, 6)
                            // `extra` is a MutableState whose value is a Number, converted to Int
                            // and used as an index into ChatFolderUi's colours, so the marker
                            // colour follows that shared state.
                            val bgColor = ChatFolderUi.colorAt(((extra as MutableState<*>).value as Number).toInt())
                            Text("написал", color = bgColor, fontSize = 11.sp)
                        }
                        composer.endReplaceGroup()
                        // The weighted spacer takes all the free width, which pushes the close
                        // icon to the row's end.
                        Spacer(Modifier.weight(1f))
                        val closeModifier = ModifierHelper.sizedGroup(18, Modifier, composer, 1699451072)
                        val onRemoveFriend = handler as Function1<*, *>
                        // composer.changed compares the Friend by equality, so a new but equal
                        // Friend keeps the old remove lambda.
                        val changed = composer.changed(onRemoveFriend) or composer.changed(friend)
                        var onRemove = composer.rememberedValue()
                        if (changed || onRemove === Composer.Empty) {
                            // The remove lambda passes this friend to the callback in `handler`,
                            // with action code 0.
                            onRemove = FriendSelectAction(onRemoveFriend, friend, 0)
                            composer.updateRememberedValue(onRemove)
                        }
                        composer.endReplaceGroup()
                        Icon(
                            Icons.Default.Close,
                            "Убрать из папки",
                            closeModifier.clickable(onClick = onRemove as () -> Unit),
                            tint = ThemeAccents.iconMuted
                        )
                    } }
                    composer.endReplaceGroup()
                }
                else -> {
                    // The default branch covers every other kind: an ArrayList of names, with
                    // `extra` as a map from each name to its count.
                    val key = (items as ArrayList<*>)[i]
                    // 0x7e keeps only the scope and index state bits, dropping the force bit 0x1
                    // and the caller's 0x80.
                    val indexBits = f and 0x7e
                    val name = key as String
                    composer.startReplaceGroup(-1820915596)
                    // A name missing from the map gives a null count, which GridItems.Item
                    // receives as is.
                    val count = (extra as Map<*, *>)[name] as Int?
                    composer.startReplaceGroup(-197284810)
                    val itemHandler = handler as GridItemHandler
                    val changed = composer.changed(itemHandler) or composer.changed(name)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        // Action code 18 binds the grid handler to this name and is rebuilt when
                        // either of them changes.
                        onClick = UiActionRunner(18, itemHandler, name)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    // The index state moves from bits 0x70 into GridItems.Item's third-parameter
                    // slot 0x380, since `i` is its third argument. For example, an unchanged index
                    // gives 0x10 shl 3 = 0x80, while the scope bits end up in 0x30 and are masked
                    // away.
                    GridItems.Item(name, count, i, onClick as () -> Unit, null, composer, indexBits shl 3 and 0x380)
                    composer.endReplaceGroup()
                }
            }
            // The end event is sent only while tracing is on, which pairs it with the start event
            // above.
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
