/*
 * A bottom sheet for quickly choosing media and files to send. It asks for read permission, loads
 * up to 40 recent items and offers camera, gallery, document, voice and music actions, each with
 * its own callback. Each recent item is a thumbnail card that can be opened, selected, or dragged
 * up to be sent at once. QuickMediaSheet goes through MediaSheetUi.quickMediaSheet, which opens a
 * restart group and emits QuickMediaSheetBody. The body owns the tab, the selection list, the
 * permission flag and the reload key, and hands them to the sheet content, so that state lasts
 * only while the body stays in composition.
 */
package app.camera2

import android.Manifest
import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.activity.compose.rememberLauncherForActivityResult
import app.ui.compose.emit
import app.ui.compose.restartable
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.MediaPermissions
import kotlinx.coroutines.launch

/** Нижняя панель быстрого выбора медиа и файлов. */
@Composable
fun QuickMediaSheet(
    onDismiss: () -> Unit,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
    onOpen: (RecentMedia) -> Unit,
    onSendNow: (RecentMedia) -> Unit,
    onDocument: () -> Unit,
    onVoice: () -> Unit,
    onMusic: () -> Unit,
    onSendSelected: ((List<RecentMedia>) -> Unit)? = null,
    onMore: (() -> Unit)? = null
) = MediaSheetUi.quickMediaSheet(onDismiss, onCamera, onGallery, onOpen, onSendNow, onDocument, onVoice, onMusic, onSendSelected, onMore, currentComposer, 0)

/** The sheet itself; [MediaSheetUi.quickMediaSheet] calls it in its restart group. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuickMediaSheetBody(
    onDismiss: () -> Unit,
    onCamera: () -> Unit,
    onGallery: () -> Unit,
    onOpen: (RecentMedia) -> Unit,
    onSendNow: (RecentMedia) -> Unit,
    onDocument: () -> Unit,
    onVoice: () -> Unit,
    onMusic: () -> Unit,
    onSendSelected: ((List<RecentMedia>) -> Unit)? = null,
    onMore: (() -> Unit)? = null
) {
    // The context serves both the permission check and the media query, and the launcher callback
    // below also captures it.
    val ctx = LocalContext.current
    // The tab index starts at 0; the sheet content reads and writes it.
    val tab = remember { mutableIntStateOf(0) }
    // The selection is a snapshot list, so adding or removing an item recomposes whatever reads
    // it; it is kept with remember and lasts as long as this body stays composed.
    val selected = remember { mutableStateListOf<RecentMedia>() }
    // The permission is checked once, on first composition; after that, only the launcher callback
    // below updates it.
    val hasPermission = remember { mutableStateOf(MediaPermissions.hasMediaReadPermission(ctx)) }
    // Увеличивается после ответа на запрос разрешений, чтобы перечитать список.
    val reloadKey = remember { mutableIntStateOf(0) }

    // The callback ignores the returned grant map and asks MediaPermissions again, so the flag
    // matches whatever the system reports after the dialog.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        hasPermission.value = MediaPermissions.hasMediaReadPermission(ctx)
        // The key is bumped even when the flag does not change, so each answer to the dialog
        // restarts produceState and reloads the list; for example, granting a second time moves
        // the key from 1 to 2 and queries again.
        reloadKey.intValue++
    }

    // This restarts whenever either key changes and starts from an empty list; without permission
    // it sets an empty list, so a denial leaves the row empty rather than showing stale items.
    val recent = produceState(emptyList<RecentMedia>(), hasPermission.value, reloadKey.intValue) {
        value = if (hasPermission.value) recentMediaQuery(ctx, 40) else emptyList()
    }

    // With skipPartiallyExpanded set, the sheet opens fully expanded; swiping it away or tapping
    // outside calls onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color(0xFF0D1322),
        contentColor = Color.White,
        tonalElevation = 0.dp,
        // The sheet's pill is the shared drag handle lambda (OverlayLambdaHolder).
        dragHandle = ui.chat.composableCast(OverlayLambdaHolder.overlayLambda)
    ) {
        // A null onSendSelected is replaced by a no-op lambda, and the content is invoked in the
        // sheet's column scope with the shared state holders, so it can change the tab, the
        // selection and the permission flag.
        QuickMediaSheet(permissionLauncher, onGallery, onOpen, onSendNow, selected, recent, onSendSelected ?: {}, onCamera, tab, hasPermission, onDocument, onVoice, onMusic, onMore).invoke(this, currentComposer, 0)
    }
}

// =================================================================================
//  Отдельные ячейки.
// =================================================================================

@Composable
fun BigTile(
    icon: ImageVector, title: String, sub: String,
    accent: List<Color>, modifier: Modifier, onClick: () -> Unit
// Recomposed alone, the tile runs again with the same arguments (IconLabelButton, kind 0).
) = currentComposer.restartable(-1321587205, IconLabelButton(icon, title, sub, accent, modifier, onClick, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) { Column(
    modifier = modifier
        .clip(RoundedCornerShape(20.dp))
        .background(
            Brush.verticalGradient(listOf(Color(0xFF18213A), Color(0xFF111827)))
        )
        .border(1.dp, accent.first().copy(alpha = 0.35f), RoundedCornerShape(20.dp))
        .clickable(onClick = onClick)
        .padding(vertical = 16.dp),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // The accent list feeds both this circle's gradient and the outer border, which takes
    // accent.first(); an empty list makes first() throw NoSuchElementException.
    Box(
        modifier = Modifier.size(56.dp).clip(CircleShape)
            .background(Brush.linearGradient(accent)),
        contentAlignment = Alignment.Center
    ) {
        // The icon has no content description; the title text below carries its meaning.
        Icon(icon, null, modifier = Modifier.size(28.dp), tint = Color.White)
    }
    Spacer(Modifier.height(8.dp))
    Text(title, fontSize = 16.sp,
        fontWeight = FontWeight.Bold)
    // The subtitle is centred at 60% opacity, and the 14 sp line height keeps two-line captions
    // compact.
    Text(sub, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp,
        textAlign = TextAlign.Center, lineHeight = 14.sp)
} }

/** Компактная ячейка списка док + аудио. */
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun SmallAction(
    icon: ImageVector, title: String, tint: Color, onClick: () -> Unit
) = currentComposer.restartable(-1867453094, ui.chat.DelegatingComposable(icon, title, tint.value.toLong(), onClick, 0, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) { Column(
    modifier = Modifier
        .clip(RoundedCornerShape(14.dp))
        .clickable(onClick = onClick)
        .padding(8.dp),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // The circle is filled with the tint at 18% opacity and ringed at 45%, so one colour drives
    // both the icon and its backdrop.
    Box(
        modifier = Modifier.size(46.dp).clip(CircleShape)
            .background(tint.copy(alpha = 0.18f))
            .border(1.dp, tint.copy(alpha = 0.45f), CircleShape),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, modifier = Modifier.size(22.dp), tint = tint) }
    Spacer(Modifier.height(4.dp))
    Text(title, color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
} }

/**
 * A 100×132 dp card for one recent item: tapping opens it, the corner circle toggles selection,
 * and dragging it up past 70 dp sends it.
 */
@Composable
fun SwipeUpThumb(
    m: RecentMedia,
    onTap: () -> Unit,
    onSend: () -> Unit,
    selected: Boolean,
    onToggleSelect: () -> Unit
) {
    val ctx = LocalContext.current
    val view = LocalView.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // The drag threshold in pixels; at density 3 it comes to 210 px.
    val px = with(density) { 70.dp.toPx() }
    // The offset is negative while the card is dragged upward and 0 at rest.
    val offsetY = remember { Animatable(0f) }
    // The drag handler writes this flag; the card itself reads crossed instead.
    val overThreshold = remember { mutableStateOf(false) }

    // Reloaded only when the URI changes. Any failure, such as a missing file, a revoked
    // permission or an unsupported type, leaves the preview null and the cell shows the plain
    // background. The thumbnail (360 px) is read off the main thread by thumbnailProducer.
    val previewState = produceState<ImageBitmap?>(null, m.uri) { thumbnailProducer(ctx, m) }

    // For example, with px = 210 and offsetY = −230, 230 ≥ 210, so the card counts as past the
    // threshold.
    val crossed = (-offsetY.value) >= px
    // Keyed on crossed, the effect restarts on every flip in either direction and gets the new
    // value.
    LaunchedEffect(crossed) { HapticFeedbackEffect(crossed, view) }

    Box(
        modifier = Modifier
            .size(width = 100.dp, height = 132.dp)
            .graphicsLayer {
                // The card follows only 40% of the finger: an offset of −210 moves it up by 84 px.
                translationY = offsetY.value * 0.4f
                // The scale grows linearly from 1 to 1.12 and stops at one threshold; at −105 with
                // px = 210 it is 1 + 0.5 × 0.12 = 1.06. Because abs is used, a downward pull
                // scales the card too.
                val s = 1f + (kotlin.math.abs(offsetY.value) / px).coerceIn(0f, 1f) * 0.12f
                scaleX = s; scaleY = s
                // The rotation is not clamped: −210 gives −3°, and at 2.2 thresholds it reaches
                // −6.6°.
                rotationZ = offsetY.value / px * 3f
            }
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF18213A))
            .border(
                if (crossed) 2.dp else 1.dp,
                if (crossed) Color(0xFF33D6FF) else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(16.dp)
            )
            // Dragged up (at most 2.2 thresholds, offsetSnapper), the card is sent once released past it: it flies
            // off and onSend runs (verticalDragHandler); short of it, it springs back.
            .pointerInput(m.uri) { verticalDragHandler(scope, offsetY, px, onSend, overThreshold) }
            .clickable(onClick = onTap),
        contentAlignment = Alignment.TopStart
    ) {
        // Until the thumbnail arrives, nothing is drawn here; Crop fills the whole card and trims
        // the overflow.
        previewState.value?.let { bmp ->
            Image(bmp, null, modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop)
        }

        // Only videos get the duration badge, in the bottom-start corner.
        if (m.isVideo) {
            Text(
                "▶ ${m.durationMs.formatDuration()}",
                color = Color.White,
                fontSize = 10.sp,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(6.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )
        }

        // The selection circle has its own clickable, so a tap here toggles the selection instead
        // of reaching the card's onTap.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .size(24.dp)
                .clip(CircleShape)
                .background(if (selected) Color(0xFF2F7BFF) else Color.Black.copy(alpha = 0.35f))
                .border(1.5.dp, Color.White, CircleShape)
                .clickable(onClick = onToggleSelect),
            contentAlignment = Alignment.Center
        ) {
            // When nothing is selected, the circle is empty and shows only its dark fill and white
            // ring.
            if (selected) {
                Text("✓", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }

        // The overlay shows only after 8 px of upward drag, so a small jitter or a plain tap
        // leaves the preview clear.
        if (offsetY.value < -8f) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF0B1224).copy(alpha = 0.35f)),
                contentAlignment = Alignment.Center
            ) {
                // Before the threshold there is a large arrow; past it, a smaller two-line prompt
                // to release.
                Text(
                    if (crossed) "Отпустите —\nотправится" else "↑",
                    color = Color.White,
                    fontSize = if (crossed) 12.sp else 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Milliseconds are truncated to whole seconds, and minutes are not wrapped into hours: 125 999
 * gives "2:05", and 3 725 000 gives "62:05".
 */
fun Long.formatDuration(): String {
    val s = (this / 1000).toInt()
    return "%d:%02d".format(s / 60, s % 60)
}

/**
 * The sheet's composables for callers that pass the composer themselves (the restart lambdas and
 * the composer-style files): each forwards to the composable of the same name above.
 */
object MediaSheetUi {
    /**
     * This opens a restart group, emits the body, and registers a lambda that recomposes the group
     * alone. endRestartGroup returns null when the group read no state, and then no update scope
     * is registered.
     */
    @JvmStatic
    fun quickMediaSheet(
        onDismiss: () -> Unit,
        onCamera: () -> Unit,
        onGallery: () -> Unit,
        onOpen: (RecentMedia) -> Unit,
        onSendNow: (RecentMedia) -> Unit,
        onDocument: () -> Unit,
        onVoice: () -> Unit,
        onMusic: () -> Unit,
        onSendSelected: ((List<RecentMedia>) -> Unit)?,
        onMore: (() -> Unit)?,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        // The group key has to stay the same across compositions for the runtime to match this
        // group with its earlier slot.
        val c = composer.startRestartGroup(-1620346551)
        c.emit { QuickMediaSheetBody(onDismiss, onCamera, onGallery, onOpen, onSendNow, onDocument, onVoice, onMusic, onSendSelected, onMore) }
        // Recomposed alone, the sheet runs again with the same callbacks (CameraControlsContent).
        c.endRestartGroup()?.updateScope(CameraControlsContent(onDismiss, onCamera, onGallery, onOpen, onSendNow, onDocument, onVoice, onMusic, onSendSelected, onMore, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * changed and composer come first here, with modifier before icon; the call reorders them into
     * BigTile's signature.
     */
    @JvmStatic
    fun bigTile(
        changed: Int,
        composer: androidx.compose.runtime.Composer,
        modifier: Modifier,
        icon: ImageVector,
        title: String,
        sub: String,
        accent: List<Color>,
        onClick: () -> Unit,
    ) = composer.emit { BigTile(icon, title, sub, accent, modifier, onClick) }

    /**
     * JvmName pins the JVM method name that composer-style callers link against; the call forwards
     * to SmallAction.
     */
    @JvmStatic
    @JvmName("smallAction")
    fun smallAction(
        icon: ImageVector,
        title: String,
        tint: Color,
        onClick: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) = composer.emit { SmallAction(icon, title, tint, onClick) }

    /**
     * The composer and changed values come last here; emit runs SwipeUpThumb within the given
     * composer.
     */
    @JvmStatic
    fun swipeUpThumb(
        m: RecentMedia,
        onTap: () -> Unit,
        onSend: () -> Unit,
        selected: Boolean,
        onToggleSelect: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) = composer.emit { SwipeUpThumb(m, onTap, onSend, selected, onToggleSelect) }
}
