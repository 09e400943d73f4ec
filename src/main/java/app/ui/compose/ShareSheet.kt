@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.share.SharePayload
import app.share.ShareStep
import app.theme.ThemeAccents
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.SwitchComposable

/**
 * The share sheet over the app while another app's share waits ([GarrotecViewModel.pendingShare], put
 * there by MainActivity): what is shared at its head (SharePresetsPanel, previews loaded by
 * LoadAllItemsCoroutine), the friends as cards (Constants.FriendRow); a tap on one picks it
 * (FriendLookupAction), «Отправить» sends (FriendSelectAction2, BitmapSource.onFriendSelected). While
 * sending, StoryProgressAnimator runs the spinner's arc; once the chat has it, ShareFeedbackEffect fades the
 * sheet out and drops the share. Back and a tap outside are PickShareAction (CloseShareSheetTask).
 * Written from its pieces; the layout is a guess.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ShareSheet(vm: GarrotecViewModel, payload: SharePayload) = currentComposer.restartable(-1321480163, ComposableDispatcher(vm, payload, 0, 10) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    val density = LocalDensity.current
    val sheetAlpha = remember { Animatable(0f) }
    val flight = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val bounds = remember { mutableStateMapOf<String, Any?>() }
    val previews = remember(payload) { mutableStateMapOf<android.net.Uri, ImageDurationPair>() }
    val step = remember(payload) { mutableStateOf(ShareStep.PICK) }
    val status = remember(payload) { mutableStateOf(ShareStatus.PICK) }
    val progress = remember(payload) { Animatable(0f) }
    val completed = remember(payload) { mutableIntStateOf(0) }
    val sending = remember(payload) { mutableStateOf(false) }
    val error = remember(payload) { mutableStateOf<String?>(null) }
    val target = remember(payload) { mutableStateOf<Friend?>(null) }
    val menuOpen = remember(payload) { mutableStateOf(false) }
    val caption = remember(payload) { mutableStateOf("") }
    val delivered = remember(payload) { mutableStateOf(false) }
    val chipVisible = remember(payload) { mutableStateOf(false) }
    val confirmed = remember(payload) { mutableStateOf(false) }
    val longer = remember(payload) { mutableStateOf(false) }
    val scrollOffset = completed as MutableState<Int>
    val stepAny = step as MutableState<Any?>

    LaunchedEffect(payload) { sheetAlpha.animateTo(1f, tween(220)) }
    LaunchedEffect(payload) { LoadAllItemsCoroutine(payload, previews, context)() }
    LaunchedEffect(step.value) {
        if (step.value == ShareStep.SENDING && status.value == ShareStatus.PICK) status.value = ShareStatus.SEND
        StoryProgressAnimator(payload, vm, progress, step, completed, delivered).run()
    }
    LaunchedEffect(status.value, confirmed.value) { ShareFeedbackEffect(haptics, vm, sheetAlpha, status, confirmed, longer) }
    BackHandler(onBack = remember(payload) { PickShareAction(vm, step, scope, sheetAlpha) } as () -> Unit)

    val outside = remember(payload) { PickShareAction(step, scope, sheetAlpha, vm) } as () -> Unit
    Box(
        Modifier.fillMaxSize().graphicsLayer { alpha = sheetAlpha.value }.background(Color(0xB3050810))
            .clickable(remember { MutableInteractionSource() }, null, onClick = outside),
    ) {
        // The sheet's body in its box (Constants.channelScreen, restarted by ChannelScreenContent4): what is shared
        // at its head, the friends, and the send panel of the one picked.
        val bg = Color.White.copy(alpha = 0.06f).value.toLong()
        val accent = ThemeAccents.getPrimaryState().value.toLong()
        // A tap on the head opens (or folds) all that is shared as a grid (Constants.SharePayloadGrid).
        val gridOpen = remember(payload) { mutableStateOf(false) }
        val toggleGrid = remember(payload) { { gridOpen.value = !gridOpen.value } }
        val head: @Composable () -> Unit = {
            Constants.SharePayloadHeader(payload, outside, currentComposer, 0)
            currentComposer.restartable(-1749302811, SwitchComposable(payload, previews, bg, accent, toggleGrid, 0) as (Composer, Int) -> Unit) {
                sharePresetsPanel(payload, previews, bg, accent, toggleGrid, currentComposer, 0)
            }
            if (gridOpen.value) Constants.SharePayloadGrid(payload, previews, 76f, currentComposer, 0)
            // The shared documents (no preview tiles for them) as cards (Constants.itemList).
            val documents = payload.items.filterTo(ArrayList()) { it.kind == app.share.AttachmentType.DOCUMENT }
            if (documents.isNotEmpty()) Constants.itemList(documents, 2f, true, currentComposer, 0)
            // While sending, the spinner (Constants.drawBlock) shows how much is sent.
            if (step.value == ShareStep.SENDING) Constants.drawBlock((progress.value * 100).toInt(), currentComposer, 0)
        }
        val friends = ArrayList(vm.friends)
        val pick: (Friend) -> Unit = { friend ->
            FriendLookupAction(
                friend.publicKey, friends, scope, haptics, flight, bounds, density, vm, payload, sending, error, target, menuOpen,
                caption, delivered, stepAny, chipVisible, confirmed, scrollOffset, longer,
            )()
        }
        val send = FriendSelectAction2(
            target, haptics, flight, bounds, density, scope, vm, payload, sending, error, menuOpen, caption, delivered, stepAny,
            chipVisible, confirmed, scrollOffset, longer,
        ) as () -> Unit
        Constants.channelScreen(
            this as BoxScopeInstance, vm, payload, bounds, 4f, "", {}, caption.value, { caption.value = it }, friends,
            target.value, error.value ?: "", "Нет друзей, которым можно отправить", menuOpen.value, accent, sending.value, pick,
            head, outside, {}, send, {}, {}, {}, currentComposer, 0, 0, 0,
        )
    }
}

/**
 * The share sheet's body at the foot of its box ([scope]): the [title] (when given), what is shared ([head]), [error] when not
 * empty, the [friends] as cards (Constants.FriendRow with a strip [stripWidth] dp wide, [bounds] their places); a
 * tap on one while nothing is being sent ([sending]) hands it to [onPick]. While [panelOpen] and a friend is
 * [picked], its panel: the [caption] field ([onCaptionChange]) and «Отправить» in the [accent] colour ([onSend]);
 * [onClose] is a tap outside (which the sheet's box itself takes). Its restart lambda is ChannelScreenContent4. Guesses: the roles of the arguments
 * (the restart lambda gives only their types); [onRefresh], [onRemove], [onCaptionClear], [onPrimary] and
 * [onSecondary] are handed no-ops, since no piece of the sheet shows what they do.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun shareSheetBody(
    scope: BoxScope, vm: GarrotecViewModel, payload: SharePayload, bounds: SnapshotStateMap<*, *>, stripWidth: Float,
    title: String, onRefresh: (Any?) -> Unit, caption: String, onCaptionChange: (String) -> Unit, friends: List<*>,
    picked: Friend?, error: String, emptyText: String, panelOpen: Boolean, accent: Long, sending: Boolean,
    onPick: (Friend) -> Unit, head: @Composable () -> Unit, onClose: () -> Unit, onRemove: (Any?) -> Unit,
    onSend: () -> Unit, onCaptionClear: (Any?) -> Unit, onPrimary: () -> Unit, onSecondary: () -> Unit,
    composer: Composer, changed: Int, changed1: Int, changed2: Int,
) = composer.restartable(
    -1749302812,
    ChannelScreenContent4(
        scope as BoxScopeInstance, vm, payload, bounds as SnapshotStateMap<Any?, Any?>, stripWidth, title, onRefresh, caption,
        onCaptionChange as (Any?) -> Unit, friends, picked, error, emptyText, panelOpen, accent, sending, onPick as (Any?) -> Unit,
        head as (Composer, Int) -> Unit, onClose, onRemove, onSend, onCaptionClear, onPrimary, onSecondary, changed, changed1, changed2,
    ) as (Composer, Int) -> Unit,
) {
    with(scope) {
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color(0xFF111726)).clickable(remember { MutableInteractionSource() }, null) {}
                .navigationBarsPadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (title.isNotEmpty()) Text(title, color = Color.White, fontSize = 20.sp)
            head()
            if (error.isNotEmpty()) Text(error, color = Color(0xFFFF6B6B), fontSize = 13.sp)
            if (friends.isEmpty()) Text(emptyText, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(friends as List<Friend>, key = { it.publicKey }) { friend ->
                    Box(Modifier.clickable(enabled = !sending) { onPick(friend) }) {
                        val isPicked = picked?.publicKey == friend.publicKey
                        Constants.FriendRow(this, vm, payload, bounds, friend, stripWidth, isPicked, false, if (sending && !isPicked) 0.5f else 1f, currentComposer, 0)
                    }
                }
            }
            if (picked != null && panelOpen) {
                OutlinedTextField(caption, onCaptionChange, Modifier.fillMaxWidth(), label = { Text("Подпись") }, singleLine = true)
                Button(
                    onClick = onSend, modifier = Modifier.fillMaxWidth(), enabled = !sending,
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Color(accent.toULong())),
                ) {
                    Text("Отправить: " + picked.username.ifBlank { picked.publicKey.take(12) })
                }
            }
        }
    }
}

/**
 * A friend's card in the share sheet, in the sheet's box ([scope]): the avatar and name on the
 * glass card, a strip [stripWidth] dp wide in the accent while [selected], a star for a
 * [favorite], drawn at [alpha]; the card's bounds in the root go into [bounds] under the
 * friend's key (where the dragged items can land). Its restart lambda is FriendRowContent.
 * ([payload] and [viewModel] are the sheet's; the look is a guess.)
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun shareFriendRow(
    scope: BoxScope, viewModel: GarrotecViewModel, payload: SharePayload,
    bounds: SnapshotStateMap<*, *>, friend: Friend, stripWidth: Float,
    selected: Boolean, favorite: Boolean, alpha: Float, composer: Composer, changed: Int,
) = composer.restartable(-1263815095, FriendRowContent(scope as BoxScopeInstance, viewModel, payload, bounds, friend, stripWidth, selected, favorite, alpha, changed) as (Composer, Int) -> Unit) {
    val rects = bounds as SnapshotStateMap<String, Any?>
    Row(
        Modifier.fillMaxWidth().alpha(alpha)
            .onGloballyPositioned { rects[friend.publicKey] = it.boundsInRoot() }
            .clip(RoundedCornerShape(14.dp))
            .background(ThemeAccents.cardSurface)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.width(if (selected) stripWidth.dp else 0.dp).fillMaxHeight().background(ThemeAccents.getPrimaryState()))
        Spacer(Modifier.width(12.dp))
        AccountScreens.Avatar(friend.username, 38, friend.isOnline)
        Text(
            friend.username.ifBlank { friend.publicKey.take(12) }, Modifier.weight(1f).padding(horizontal = 10.dp, vertical = 14.dp),
            color = Color.White, fontSize = 15.sp, maxLines = 1,
        )
        if (favorite) Icon(Icons.Default.Star, null, Modifier.padding(end = 12.dp).size(18.dp), tint = ThemeAccents.accentLilac)
    }
}

/**
 * The share sheet's head: «Поделиться» and how many files go, with a button that closes the sheet
 * ([onClose]). Its restart lambda is ComposableDispatcher 11. (The look is a guess.)
 */
@Suppress("UNCHECKED_CAST")
fun shareSheetHeader(payload: SharePayload, onClose: Function0<*>, composer: Composer, changed: Int) =
    composer.restartable(-1321480164, ComposableDispatcher(payload, onClose, changed, 11) as (Composer, Int) -> Unit) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Поделиться", Modifier.weight(1f), color = Color.White, fontSize = 20.sp)
            if (payload.items.isNotEmpty()) Text("Файлов: " + payload.items.size, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            androidx.compose.material3.IconButton(onClick = onClose as () -> Unit) {
                Icon(Icons.Default.Close, "Закрыть", tint = Color.White.copy(alpha = 0.8f))
            }
        }
    }

/**
 * A friend to share with as a plain row (avatar and name); a tap runs [onClick]. Its restart lambda
 * is ComposableDispatcher 12. (Only its arguments are known: the look is a guess.)
 */
@Suppress("UNCHECKED_CAST")
fun friendShareRow(friend: Friend, onClick: Function0<*>, composer: Composer, changed: Int) =
    composer.restartable(-1321480165, ComposableDispatcher(friend, onClick, changed, 12) as (Composer, Int) -> Unit) {
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick as () -> Unit).padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AccountScreens.Avatar(friend.username, 38, friend.isOnline)
            Text(friend.username.ifBlank { friend.publicKey.take(12) }, Modifier.padding(start = 10.dp), color = Color.White, fontSize = 15.sp, maxLines = 1)
        }
    }

/**
 * The friends ([GarrotecViewModel.friends]) as [friendShareRow]s in a list scrolled by [listState]; a
 * tap opens the friend's chat (a guess). Its restart lambda is ComposableDispatcher 13.
 */
@Suppress("UNCHECKED_CAST")
fun friendShareList(vm: GarrotecViewModel, listState: androidx.compose.foundation.lazy.LazyListState, composer: Composer, changed: Int) =
    composer.restartable(-1321480166, ComposableDispatcher(vm, listState, changed, 13) as (Composer, Int) -> Unit) {
        LazyColumn(Modifier.fillMaxWidth(), state = listState) {
            items(vm.friends.toList(), key = { it.publicKey }) { friend ->
                friendShareRow(friend, { vm.openChat(friend.publicKey, friend.username) }, currentComposer, 0)
            }
        }
    }

/**
 * All the photos and videos that are shared ([payload]) as tiles [tileWidth] dp wide with their loaded
 * [previews] and their names, in rows that wrap. Its restart lambda is RecomposeDelegate. (Only the
 * arguments are known: the look is a guess.)
 */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
fun sharePayloadGrid(payload: SharePayload, previews: SnapshotStateMap<*, *>, tileWidth: Float, composer: Composer, changed: Int) =
    composer.restartable(-1175538361, RecomposeDelegate(payload, previews, tileWidth, changed, 0) as (Composer, Int) -> Unit) {
        androidx.compose.foundation.layout.FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            payload.items.filter { it.kind != app.share.AttachmentType.DOCUMENT }.forEach { item ->
                Column(Modifier.width(tileWidth.dp)) {
                    SharedImageTile(item, previews[item.uri] as ImageDurationPair?, false)
                    Text(item.name, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, maxLines = 1)
                }
            }
        }
    }

/**
 * The share sheet's sending spinner: LoadingSpinnerDraw's arc at [percent] of the send with its
 * pulsing glow and turning orbits, lit (highlight) once all is sent. Its restart lambda is
 * RecomposeDispatch 2. (Only the percent is known; size and timings are a guess.)
 */
fun shareSendSpinner(percent: Int, composer: Composer, changed: Int) =
    composer.restartable(-1407391532, RecomposeDispatch(percent, changed, 2) as (Composer, Int) -> Unit) {
        val motion = androidx.compose.animation.core.rememberInfiniteTransition(label = "share-spinner")
        val pulse = motion.animateFloat(
            0.82f, 1f,
            androidx.compose.animation.core.infiniteRepeatable(tween(900), androidx.compose.animation.core.RepeatMode.Reverse),
            label = "pulse",
        )
        val revolve = motion.animateFloat(
            0f, 360f, androidx.compose.animation.core.infiniteRepeatable(tween(2400, easing = androidx.compose.animation.core.LinearEasing)),
            label = "revolve",
        )
        androidx.compose.foundation.Canvas(
            Modifier.fillMaxWidth().height(200.dp),
            onDraw = LoadingSpinnerDraw(percent >= 100, percent > 0, percent / 100f, pulse, revolve),
        )
    }

/**
 * The documents among what is shared ([items], ShareItem), one card each (Constants.itemCard) at
 * [elevation] with their size while [showSize]. Its restart lambda is ListDialogRenderer 1.
 */
fun shareDocumentList(items: ArrayList<*>, elevation: Float, showSize: Boolean, composer: Composer, changed: Int) =
    composer.restartable(-1961311446, ListDialogRenderer(items, elevation, showSize, changed, 1) as (Composer, Int) -> Unit) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items.forEach { Constants.itemCard(it as app.share.ShareItem, elevation, showSize, currentComposer, 0) }
        }
    }

/**
 * A shared document: its name and, while [showSize], its size, on a card at [elevation]. Its
 * restart lambda is ListDialogRenderer 0. (The look is a guess.)
 */
fun shareDocumentCard(item: app.share.ShareItem, elevation: Float, showSize: Boolean, composer: Composer, changed: Int) =
    composer.restartable(-1961311447, ListDialogRenderer(item, elevation, showSize, changed, 0) as (Composer, Int) -> Unit) {
        androidx.compose.material3.Surface(
            Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), ThemeAccents.cardSurface, tonalElevation = elevation.dp,
        ) {
            Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(item.name.ifBlank { item.mime }, Modifier.weight(1f), color = Color.White, fontSize = 14.sp, maxLines = 1)
                if (showSize) Text(android.text.format.Formatter.formatShortFileSize(LocalContext.current, item.size), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
    }
