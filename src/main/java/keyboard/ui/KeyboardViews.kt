/*
 * Draws a Compose on-screen keyboard and the strips around it. showKeyboard keeps one remembered
 * KeyboardController, copies the incoming TextFieldValue and callbacks into it on every
 * recomposition, builds KeyBox rectangles once the key area has a measured width, works out the
 * word before the cursor and its suggestions, and picks a top strip and a panel from a local
 * InputMode. In keys mode, showKeyRow and showKeyArea place every key at its absolute pixel
 * rectangle, pass pointer input to the controller, and stack the trail, key previews, alternates
 * popup, gesture and erase overlays and a toast on top. The views read the controller's caps mode,
 * highlight, held keys and counters, and send taps back through its methods and callbacks.
 */
package keyboard.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.ContentPaste
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.KeyboardCapslock
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.TextFormat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.ui.compose.emit
import app.ui.compose.restartable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import keyboard.EditorState
import keyboard.KeyBox
import keyboard.KeyType
import keyboard.KeyboardLayouts
import keyboard.Language
import keyboard.KeyLookup
import app.ui.arrowhint.SendGlyph
import app.settings.AppSettings
import kotlin.math.roundToInt

object KeyboardViews {

    /**
     * A function key that shows [icon] ([label] is what it says to accessibility), on the accent
     * while [active], and runs [onClick]. Guessed from the restart lambda MultiScreenLambda
     * (kind 1): only the arguments are known.
     */
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    @JvmName("IconKeyContent")
    fun IconKey(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, active: Boolean = false, onClick: () -> Unit) = currentComposer.restartable(-1755372016, ui.chat.MultiScreenLambda(icon, label, active, onClick, 0, 0) as (Composer, Int) -> Unit) {
        // Modifier order matters here: clip and background come before clickable, and padding
        // comes after it. The whole rounded 44dp pill is therefore the touch target, and the 12dp
        // padding only insets the icon. When active, the key uses the accent at 35% alpha;
        // otherwise it uses a fixed dark background.
        Box(
            Modifier.height(44.dp).clip(RoundedCornerShape(8.dp))
                .background(if (active) KeyboardColors.accent.copy(alpha = 0.35f) else Color(0xFF26304F))
                .clickable(onClick = onClick).padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center,
        ) { androidx.compose.material3.Icon(icon, contentDescription = label, tint = Color.White) }
    }

    /** [IconKey] with the composer passed in; bit 2 of [default] set: no active flag given. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun IconKey(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, active: Boolean, onClick: Function0<*>, composer: Composer, changed: Int, default: Int) {
        // onClick arrives as Function0<*> and is cast back to a no-argument lambda. Any Function0
        // passes this cast at runtime.
        composer.emit { IconKey(icon, label, if (default and 4 != 0) false else active, onClick as () -> Unit) }
    }

    @JvmStatic @JvmName("showAlternatesComposable")
    @Composable
    fun showAlternates(alt: AltPopup, keys: List<KeyBox>, kbH: Dp) = showAlternates(alt, keys, kbH, currentComposer, 0)

    /** The alternates popup with the caller's composer, in a restart group whose scope is ListComposable. */
    @JvmStatic @JvmName("showAlternates")
    fun showAlternates(alt: AltPopup, keys: List<KeyBox>, kbH: Dp, composer: Composer, changed: Int) {
        // The body is emitted between startRestartGroup and endRestartGroup. If endRestartGroup
        // returns no scope, the safe call skips updateScope, so ListComposable is attached only
        // when a scope comes back.
        val c = composer.startRestartGroup(-2113563447)
        c.emit { showAlternatesBody(alt, keys, kbH) }
        c.endRestartGroup()?.updateScope(ListComposable(alt, keys, kbH.value, changed, 0) as (Composer, Int) -> Unit)
    }

    /**
     * Draws the alternates bar as a Row whose bottom edge sits on the anchor key's top edge. It
     * starts at alt.left and is 1.15 key heights tall. Example: kbH 46dp at density 2 is 92px, so
     * barH is 105.8px; an anchor top of 300px puts the bar's top at 194.2, rounded to 194.
     */
    @Composable
    private fun showAlternatesBody(
        alt: AltPopup,
        keys: List<KeyBox>,
        kbH: Dp,
    ) {
        val dens = LocalDensity.current
        // If alt.keyIndex points past the current key list, getOrNull yields null and nothing is
        // drawn.
        val anchor = keys.getOrNull(alt.keyIndex) ?: return
        val barH = dens.run { kbH.toPx() } * 1.15f
        val shape = RoundedCornerShape(14.dp)

        Row(
            modifier = Modifier
                .offset { IntOffset(alt.left.roundToInt(), (anchor.top - barH).roundToInt()) }
                .height(dens.run { barH.toDp() })
                .clip(shape)
                .background(Color(0xFF26304F))
                .border(1.5.dp, KeyboardColors.accent.copy(alpha = 0.5f), shape),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every option cell has the same cellWidth, so the bar is options count × cellWidth
            // wide. Only the cell whose index equals alt.selected gets the gradient. If selected
            // matches no index, no cell is highlighted.
            alt.options.forEachIndexed { i, sym ->
                val hl = i == alt.selected
                Box(
                    modifier = Modifier
                        .width(dens.run { alt.cellWidth.toDp() })
                        .fillMaxHeight()
                        .padding(3.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            if (hl) Brush.linearGradient(listOf(KeyboardColors.gradientStart, KeyboardColors.gradientEnd))
                            else Brush.linearGradient(listOf(Color.Transparent, Color.Transparent))
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = sym, color = Color.White, fontSize = 22.sp)
                }
            }
        }
    }

    /**
     * Shows a banner only while deleteWordsHolder holds a positive count. Zero or a negative value
     * returns before anything is drawn.
     */
    @JvmStatic @Composable fun showEraseOverlay(controller: KeyboardController) {
        val n = controller.deleteWordsHolder.intValue
        if (n <= 0) return
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // Picks the Russian plural form of "word". Teens are checked first, so 11 to 14 take
            // the many-form. Examples: 1 and 21 give "слово", 3 gives "слова", 12 and 25 give
            // "слов".
            val plural = when {
                n % 100 in 11..14 -> "слов"
                n % 10 == 1 -> "слово"
                n % 10 in 2..4 -> "слова"
                else -> "слов"
            }
            // The banner reads "n words will be erased · up — cancel". It sits at the top centre
            // of the key area on a danger-coloured gradient.
            Text(
                "Сотрётся $n $plural · вверх — отмена",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Brush.linearGradient(listOf(KeyboardColors.danger, Color(0xFFB0305A))))
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
        }
    }

    /**
     * Draws a 46dp hint row where a tap anywhere on the row runs onLeftTap. showKeyboard passes a
     * switch to media mode as that callback.
     */
    @JvmStatic @Composable fun showGestureHints(onLeftTap: () -> Unit, onClose: () -> Unit) = currentComposer.restartable(-1330541876, DelegatingComposable(onLeftTap, onClose, 0, 0) as (Composer, Int) -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .clickable(onClick = onLeftTap)
                .padding(start = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Five pairs, each a gesture symbol and a two-line Russian description: media,
            // circular menu, hold space for voice, clipboard, and swipe space to change language.
            val items = listOf(
                "L" to "медиа в\nклавиатуре",
                "○" to "круговое\nменю",
                "␣ держать" to "голос,\nотпустил — ушло",
                "✌ ↓" to "буфер\nобмена",
                "␣ ↔" to "сменить\nязык",
            )
            // Each pair gets weight 1, so the five columns share the width left after the close
            // button. Descriptions are held to two 10sp lines.
            items.forEach { (sym, desc) ->
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(sym, color = KeyboardColors.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                        maxLines = 1)
                    Text(desc, color = KeyboardColors.textDim, fontSize = 8.5.sp, textAlign = TextAlign.Center,
                        lineHeight = 10.sp, maxLines = 2)
                }
            }
            // The 34dp circular close button has its own clickable, which runs onClose.
            // showKeyboard uses this to switch the hints setting off.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Close, contentDescription = "Скрыть подсказки",
                    modifier = Modifier.size(16.dp), tint = KeyboardColors.textDim)
            }
        }
    }

    /**
     * Draws the gesture badge only while controller.highlight is non-null. progress is clamped to
     * 0..1 so the ring never sweeps past a full circle. PINCH counts as lit as soon as it appears;
     * every other kind lights up only once isComplete is true.
     */
    @JvmStatic @Composable fun showGestureOverlay(controller: KeyboardController) {
        val f = controller.highlight ?: return
        val charge = f.progress.coerceIn(0f, 1f)
        val kind = f.kind
        val lit = f.isComplete || kind == GestureKind.PINCH
        // The when covers every GestureKind. NONE maps to an empty symbol, so only the label and
        // the ring remain.
        val sym = when (kind) {
            GestureKind.LANGUAGE -> "🌐"
            GestureKind.MEDIA -> "📷"
            GestureKind.VOICE -> "🎙"
            GestureKind.PINCH -> "⌄"
            GestureKind.CLIPBOARD -> "📋"
            GestureKind.SLASHES -> "↕"
            GestureKind.HIDE -> "⌄"
            GestureKind.NONE -> ""
        }
        // A lit badge springs to 1.12 scale. With damping 0.45 it overshoots before settling,
        // which gives a pop.
        val scale = animateFloatAsState(
            if (lit) 1.12f else 1f,
            spring(dampingRatio = 0.45f, stiffness = 700f), label = "gesturePop")
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier
                    .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
                    .clip(RoundedCornerShape(22.dp))
                    .background(
                        if (lit) Brush.linearGradient(listOf(KeyboardColors.gradientStart, KeyboardColors.gradientEnd))
                        else Brush.linearGradient(listOf(Color(0xE6182038), Color(0xE6182038)))
                    )
                    .border(1.5.dp,
                        if (lit) Color.White.copy(alpha = 0.7f) else KeyboardColors.accent.copy(alpha = 0.4f),
                        RoundedCornerShape(22.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.size(34.dp), contentAlignment = Alignment.Center) {
                    // PINCH has no progress, so it gets neither the ring nor the second line of
                    // text.
                    if (kind != GestureKind.PINCH) {
                        // Кольцо прогресса жеста
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The arc starts at -90°, the top, and sweeps clockwise in proportion
                            // to charge. Example: charge 0.25 gives a 90° quarter ring; charge 1
                            // closes the circle.
                            drawArc(
                                color = Color.White,
                                startAngle = -90f,
                                sweepAngle = 360f * charge,
                                useCenter = false,
                                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
                            )
                        }
                    }
                    Text(sym, color = Color.White, fontSize = 16.sp)
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    Text(f.label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    if (kind != GestureKind.PINCH) {
                        // Reads "release" once the gesture is complete and "pull further" before
                        // that.
                        Text(if (f.isComplete) "отпустите" else "тяните дальше",
                            color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp)
                    }
                }
            }
        }
    }

    /**
     * Draws one key inside the key area's Box at its absolute pixel rectangle. Pressing shrinks it
     * to 0.93 with a stiff spring. The glow rises over 30ms and fades over 240ms, so a tap flashes
     * at once and dims slowly.
     */
    @JvmStatic @Composable fun showKey(
        controller: KeyboardController, box: KeyBox, active: Boolean,
        entrance: () -> Float,
    ) {
        val dens = LocalDensity.current
        val pressScale = animateFloatAsState(if (active) 0.93f else 1f,
            spring(dampingRatio = 0.55f, stiffness = 1400f), label = "keyScale")
        val glow by animateFloatAsState(
            if (active) 1f else 0f,
            if (active) tween(30) else tween(240, easing = FastOutSlowInEasing),
            label = "keyGlow",
        )
        val shape = RoundedCornerShape(10.dp)
        val type = box.key.kind
        // Every kind other than CHAR and SPACE counts as special. SEND is tested first, so it
        // keeps its own gradient.
        val special = type != KeyType.CHAR && type != KeyType.SPACE
        val bg = when {
            // The send key stays on the gradient either way, but at 55% alpha while canSend is
            // false.
            type == KeyType.SEND -> Brush.linearGradient(
                if (controller.canSend.value) listOf(KeyboardColors.gradientStart, KeyboardColors.gradientEnd)
                else listOf(KeyboardColors.gradientStart.copy(alpha = 0.55f), KeyboardColors.gradientEnd.copy(alpha = 0.55f))
            )
            special -> Brush.verticalGradient(listOf(KeyboardColors.specialKey, KeyboardColors.specialKey))
            else -> Brush.verticalGradient(listOf(KeyboardColors.keyTop, KeyboardColors.keyBottom))
        }
        // While glow is above 0.01, the border is a per-channel blend from keyBorder to the 70%
        // accent. Example: glow 0.5 lands halfway on each channel. The shift key's caps border
        // applies only when the key is not glowing.
        val border: Color = if (glow > 0.01f) {
            val from = KeyboardColors.keyBorder
            val to = KeyboardColors.accent.copy(alpha = 0.7f)
            // Линейная смесь по каналам sRGB
            Color(
                red = (to.red - from.red) * glow + from.red,
                green = (to.green - from.green) * glow + from.green,
                blue = (to.blue - from.blue) * glow + from.blue,
                alpha = (to.alpha - from.alpha) * glow + from.alpha,
            )
        } else if (type == KeyType.SHIFT && controller.capsMode != CapsMode.OFF) {
            KeyboardColors.accent.copy(alpha = 0.6f)
        } else {
            KeyboardColors.keyBorder
        }
        // offset and graphicsLayer take lambdas, so the position, press scale and entrance() alpha
        // are read during placement and layer drawing. The size converts the box's pixel width and
        // height to dp.
        Box(
            modifier = Modifier
                .offset { IntOffset(box.left.roundToInt(), box.top.roundToInt()) }
                .size(dens.run { (box.right - box.left).toDp() }, dens.run { (box.bottom - box.top).toDp() })
                .graphicsLayer {
                    scaleX = pressScale.value
                    scaleY = pressScale.value
                    alpha = entrance()
                }
                .clip(shape)
                .background(bg)
                .background(
                    Brush.radialGradient(listOf(
                        KeyboardColors.glowColor.copy(alpha = glow),
                        KeyboardColors.accent.copy(alpha = glow * 0.1f),
                    ))
                )
                .border(1.dp + 0.5.dp * glow, border, shape),
            contentAlignment = Alignment.Center,
        ) { showKeyFace(controller, box) }
    }

    /**
     * One key at a fixed entrance value (0..1); pressed while a pending touch sits on its index. Recomposed
     * alone, it runs again with the same key and entrance (IconComposable, kind 0).
     */
    @JvmStatic @Composable @androidx.compose.runtime.NonRestartableComposable
    fun showKey(controller: KeyboardController, box: KeyBox, entrance: Float) = currentComposer.restartable(-1036914958, IconComposable(controller, box, entrance, 0, 0) as (Composer, Int) -> Unit) {
        // A key counts as pressed when any pending touch maps to this box's index in
        // controller.candidates. showKeyboard sets that list to the same keys being drawn. indexOf
        // compares by equality, so equal boxes resolve to the first match.
        showKey(controller, box, controller.pendingTouches.containsValue(controller.candidates.indexOf(box))) { entrance }
    }

    /** [showKeyArea] in a restart group of its own, whose restart lambda is ChannelComposableLambda kind 0. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun showKeyRow(controller: KeyboardController, keys: List<*>, kbH: Float, onSize: Function1<*, *>, tracker: TypingSpeedTracker?, composer: Composer, changed: Int) =
        composer.restartable(-1608472155, ChannelComposableLambda(controller, keys, kbH, onSize, tracker, changed) as (Composer, Int) -> Unit) {
            // The untyped arguments are cast back: keys to a KeyBox list, kbH from a plain float
            // to dp, and onSize to a size callback.
            showKeyArea(controller, keys as List<KeyBox>, kbH.dp, onSize as (IntSize) -> Unit, tracker)
        }

    /**
     * Hosts the key area. It measures itself for showKeyboard's layout, hands every pointer stream
     * to controller.trackPointers, draws each key, and stacks the transient layers over the keys
     * in drawing order.
     */
    @JvmStatic @Composable fun showKeyArea(
        controller: KeyboardController, keys: List<KeyBox>, kbH: Dp,
        onSize: (IntSize) -> Unit,
        tracker: TypingSpeedTracker?,
    ) {
        val dens = LocalDensity.current
        // Under reduce motion the entrance value starts at 1, so every row is fully visible at
        // once and no animation runs.
        val scale = remember { Animatable(if (AppSettings.isReduceMotion()) 1f else 0f) }
        LaunchedEffect(Unit) {
            // springAnimate: a bouncy spring to full size.
            if (!AppSettings.isReduceMotion()) scale.springAnimate()
        }
        // letterBottom is the lowest bottom edge among rows 0 to 2, or 0 when there are no keys.
        val letterBottom = keys.filter { it.row <= 2 }.maxOfOrNull { it.bottom } ?: 0f
        // The system-gesture exclusion rectangle spans the full width from the top down to
        // letterBottom. Edge swipes over those rows reach the keyboard; rows below stay open to
        // system gestures. pointerInput is keyed on Unit, so tracking starts once and is not
        // restarted on recomposition.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged(onSize)
                .systemGestureExclusion { Rect(0f, 0f, it.size.width.toFloat(), letterBottom) }
                .pointerInput(Unit) { controller.trackPointers(this) },
            contentAlignment = Alignment.TopStart,
        ) {
            // Each row fades in over its own slice of the animation: entrance = scale × rowCount −
            // row, clamped to 0..1. Example: 4 rows at scale 0.6 give 2.4 − row, so rows 0 and 1
            // are at 1, row 2 is at 0.4 and row 3 is at 0.
            val maxRow = (keys.maxOfOrNull { it.row } ?: 0) + 1
            keys.forEach { box ->
                // Ряды проявляются по очереди по мере анимации
                showKey(controller, box, (scale.value * maxRow - box.row).coerceIn(0f, 1f))
            }
            // The spark layer is drawn only when a tracker is passed, which showKeyboard does only
            // when flow effects are on.
            if (tracker != null) {
                InfoLineRecomposer.SparkLayer(tracker, currentComposer, 0)
            }
            val trail = controller.heldKeys
            // A trail needs at least two points to form a line. Its strongest alpha follows
            // pressProgress.
            if (trail.size > 1) {
                // The trail is copied before drawing so the draw pass works on a fixed snapshot.
                val pts = trail.toList()
                val maxAlpha = controller.pressProgress.floatValue
                Canvas(modifier = Modifier.fillMaxSize()) { TrailDrawer(maxAlpha, pts) }
            }
            // Two pointers on the same key produce one preview, because the anchor indices are
            // deduplicated. Indices outside the key list are skipped.
            controller.touchAnchors.values.toSet().forEach { ki ->
                keys.getOrNull(ki)?.let { showKeyPreview(controller, it, kbH) }
            }
            // Later children of the Box draw over earlier ones, so the alternates popup, gesture
            // badge and erase banner cover the keys and previews.
            controller.lastKeyInfo.value?.let { showAlternates(it, keys, kbH) }
            showGestureOverlay(controller)
            showEraseOverlay(controller)
            // A non-empty previewText shows as a pill 34dp above the first key's top. With no keys
            // it is measured from 0.
            val toast = controller.previewText
            if (toast.value.isNotEmpty()) {
                val first = keys.firstOrNull()
                Text(
                    toast.value,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = dens.run { (first?.top ?: 0f).toDp() } - 34.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Brush.linearGradient(listOf(KeyboardColors.gradientStart, KeyboardColors.gradientEnd)))
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    /**
     * Содержимое клавиши: символ с подсказкой или иконка по типу клавиши.
     */
    @JvmStatic @Composable fun BoxScope.showKeyFace(
        controller: KeyboardController, box: KeyBox,
    ) {
        // Chooses the face from the key kind. Character keys show their label plus an optional
        // hint; control keys show icons or words that reflect controller state.
        val key = box.key
        val label = key.label
        val hint = key.hint
        when (key.kind) {
            KeyType.CHAR -> {
                // A character is uppercased in any caps mode other than OFF, but only when its
                // first character is a letter, so digits and symbols never change.
                val txt = if (controller.capsMode != CapsMode.OFF && label.first().isLetter())
                    label.uppercase() else label
                Text(text = txt, color = KeyboardColors.text, fontSize = 21.sp, fontWeight = FontWeight.Normal)
                // The hint is drawn small in the key's top-end corner, 2dp down and 4dp in.
                if (hint.isNotEmpty()) {
                    Text(text = hint, color = KeyboardColors.textDim, fontSize = 9.sp,
                        modifier = Modifier.align(Alignment.TopEnd).padding(top = 2.dp, end = 4.dp))
                }
            }
            KeyType.SHIFT -> {
                // LOCK shows the caps-lock icon; every other mode, OFF included, shows the arrow.
                // The accent tint is what separates an active non-lock mode from OFF.
                val vec = when (controller.capsMode) {
                    CapsMode.LOCK -> Icons.Outlined.KeyboardCapslock
                    else -> Icons.Filled.ArrowUpward
                }
                val tint = if (controller.capsMode != CapsMode.OFF) KeyboardColors.accent else KeyboardColors.text
                Icon(vec, "Заглавные", modifier = Modifier.size(22.dp), tint = tint)
            }
            KeyType.BACKSPACE -> {
                // The backspace icon turns the danger colour for as long as the erase banner is
                // showing, because both read deleteWordsHolder > 0.
                val eraseOn = controller.deleteWordsHolder.intValue > 0
                val tint = if (eraseOn) KeyboardColors.danger else KeyboardColors.text
                Icon(Icons.AutoMirrored.Outlined.Backspace, "Стереть",
                    modifier = Modifier.size(22.dp), tint = tint)
            }
            KeyType.LETTERS, KeyType.SYMBOLS, KeyType.SYMBOLS_MORE -> {
                // The LETTERS key shows the current language's label instead of its own, so it
                // names the layout it returns to.
                val lbl = if (key.kind == KeyType.LETTERS) controller.prefs.language2.label else label
                Text(text = lbl, color = KeyboardColors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            KeyType.EMOJI -> {
                Icon(Icons.Outlined.EmojiEmotions, "Эмодзи", modifier = Modifier.size(22.dp), tint = KeyboardColors.text)
                // The tag under the emoji icon is "EN" only for Language.EN; every other language
                // shows "RU".
                val flag = if (controller.prefs.language2 == Language.EN) "EN" else "RU"
                Text(flag, color = KeyboardColors.textDim, fontSize = 7.sp,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(end = 3.dp, bottom = 1.dp))
            }
            KeyType.SPACE -> showSpaceFace(controller)
            KeyType.SEND -> {
                // The same key acts as send when there is something to send and shows a microphone
                // otherwise, matching the gradient dimming in showKey.
                if (controller.canSend.value) {
                    SendGlyph(null, 22.dp, Color.White)
                } else {
                    Icon(Icons.Outlined.Mic, "Голосовое",
                        modifier = Modifier.size(22.dp), tint = Color.White)
                }
            }
        }
    }

    /** Увеличенная копия зажатой клавиши над ней. */
    @JvmStatic @Composable fun showKeyPreview(
        controller: KeyboardController, box: KeyBox, kbH: Dp,
    ) {
        // The preview pops from 0.6 scale. LaunchedEffect(Unit) runs once each time a preview
        // enters composition, so each newly held key pops again.
        val dens = LocalDensity.current
        val popScale = remember { Animatable(0.6f) }
        // springAnimation overshoots before settling.
        LaunchedEffect(Unit) { springAnimation(popScale) }
        val upper = controller.capsMode != CapsMode.OFF && box.key.label.first().isLetter()
        // The preview is 1.35× the key width and 1.2× the key height, centred on the key with its
        // bottom on the key's top. Example: a key spanning x 100 to 160 gives w = 81 and left =
        // 130 − 40.5 = 89.5, rounded to 90.
        val w = (box.right - box.left) * 1.35f
        val h = dens.run { kbH.toPx() } * 1.2f
        Box(
            modifier = Modifier
                .offset {
                    IntOffset(
                        ((box.left + box.right) / 2f - w / 2f).roundToInt(),
                        (box.top - h).roundToInt(),
                    )
                }
                .size(dens.run { w.toDp() }, dens.run { h.toDp() })
                .graphicsLayer { scaleX = popScale.value; scaleY = popScale.value }
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFF3A4878), Color(0xFF26304F))))
                .border(1.5.dp, KeyboardColors.accent.copy(alpha = 0.55f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            val label = box.key.label
            Text(
                text = if (upper) label.uppercase() else label,
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }

    @JvmStatic @Composable fun showKeyboard(
        value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit,
        canSend: Boolean, onSend: () -> Unit, onVoiceHold: () -> Unit,
        onEmoji: () -> Unit, onAttach: () -> Unit, onHide: () -> Unit,
        onClipboard: () -> Unit,
        onMenuAction: (MediaKind) -> Unit, onRecentOpen: (Uri) -> Unit, onRecentSend: (Uri) -> Unit,
        onVoiceSend: () -> Unit, onMedia: () -> Unit,
        onVoiceCancel: () -> Unit,
        modifier: Modifier = Modifier,
    // Recomposed alone, the keyboard runs again with the same arguments (KeyboardContentLambda); its
    // callers leave the modifier at its default.
    ) = currentComposer.restartable(-1706348871, KeyboardContentLambda(value, onValueChange, canSend, onSend, onVoiceHold, onEmoji, onAttach, onHide, onClipboard, onMenuAction, onRecentOpen, onRecentSend, onVoiceSend, onMedia, onVoiceCancel, modifier as Modifier.Companion, 0, 0) as (Composer, Int) -> Unit) {
        val ctx = LocalContext.current
        val haptics = LocalView.current
        val dens = LocalDensity.current
        val scope = rememberCoroutineScope()
        val settings = remember(ctx) { KeyboardSettings.get(ctx) }
        // The controller is created once, but the also-block runs on every recomposition. It
        // always hands over the latest callbacks, canSend and density, so no stale lambda is ever
        // kept.
        val controller = remember { KeyboardController(scope, haptics, settings) }.also {
            // Editor state is rebuilt only when the incoming value differs. If the text itself
            // changed, not just the selection, the undo snapshot and the in-progress input are
            // dropped. Caps mode is then recomputed from the new state.
            if (value != it.textFieldValue) {
                it.textFieldValue = value
                val old = it.editorState
                it.editorState = EditorState(value.text, value.selection.start, value.selection.end)
                if (old.text != value.text) { it.pendingState = null; it.clearInput() }
                it.updateCapsMode()
            }
            it.canSend.value = canSend
            it.onTextChanged = onValueChange
            it.onSend = onSend
            it.onVoiceHold = onVoiceHold
            it.onEmoji = onEmoji
            it.onHide = onHide
            it.onClipboard = onClipboard
            it.onVoiceSend = onVoiceSend
            it.onOpenMedia = onMedia
            it.onVoiceCancel = onVoiceCancel
            it.density = dens.density
        }
        // When the keyboard leaves composition, every key the controller still holds is released.
        DisposableEffect(controller) {
            onDispose { controller.releaseAllKeys() }
        }
        val tracker = remember(settings) { TypingSpeedTracker(settings) }
        // Flow effects need both their setting and reduce motion off. When they are off, the
        // controller gets no tracker and the key area gets no spark layer.
        val flowOn = settings.flowEffects.value && !AppSettings.isReduceMotion()
        controller.flowTracker = if (flowOn) tracker else null
        val modeState = remember { mutableStateOf(InputMode.KEYS) }
        var mode by modeState
        // An external mode request is moved into the local mode once and then cleared.
        LaunchedEffect(controller.requestedMode.value) { transferPendingSuggestion(controller, modeState as MutableState<InputMode?>) }
        // Choosing a radial-menu or media action closes the menu and returns to keys before the
        // caller's action runs.
        val onMenu: (MediaKind) -> Unit = { action ->
            controller.closeRadialMenu()
            mode = InputMode.KEYS
            onMenuAction(action)
        }
        // bgSize stays zero until showKeyRow reports the key area's size. Until then keys is empty
        // and nothing is laid out.
        var bgSize by remember { mutableStateOf(IntSize.Zero) }

        // Panel height is 12dp plus three row gaps plus four key heights. Example: scale 1 gives
        // 12 + 3 × 8 + 4 × 46 = 220dp; scale 1.2 gives 12 + 28.8 + 220.8 = 261.6dp.
        val scale = settings.heightScale.value
        val kbH = 46.dp * scale
        val rowGap = 8.dp * scale
        val panelH = 12.dp + (3 * rowGap + kbH * 4)
        val layout = controller.layout.value
        // Keys are recomputed only when the layout, the measured size or the scale changes. The
        // grid is laid out in the width minus 8dp and then shifted right by 4dp, leaving a 4dp
        // margin on each side.
        val keys: List<KeyBox> = remember(layout, bgSize, scale) {
            if (bgSize.width == 0) emptyList()
            else KeyboardLayouts.layoutRows(
                KeyboardLayouts.rows(layout),
                bgSize.width - dens.run { 8.dp.toPx() },
                dens.run { kbH.toPx() },
                dens.run { 5.dp.toPx() },
                dens.run { rowGap.toPx() },
                dens.run { 6.dp.toPx() },
            ).map { box ->
                // Сдвиг сетки на боковой отступ
                box.copy(
                    left = dens.run { 4.dp.toPx() } + box.left,
                    right = dens.run { 4.dp.toPx() } + box.right,
                )
            }
        }
        // The dictionary is the one for the current language and may be null.
        val dict = DictionaryCache.loadDictionary(ctx, settings.language2)
        val letterLayout = controller.isSupportedLayout()
        // The key decoder exists only with a dictionary, a supported layout and laid-out keys.
        // letterLayout is a key of remember, so switching layouts rebuilds it.
        val decoder = remember(dict, keys, letterLayout) {
            if (dict != null && controller.isSupportedLayout() && keys.isNotEmpty()) KeyLookup(dict, keys) else null
        }
        // Each composition gives the controller the current keys, decoder and width for touch
        // handling. The key indices used in showKey and showKeyArea refer to this same list.
        controller.candidates = keys
        controller.keyLookup = decoder
        controller.keyboardWidth = bgSize.width.toFloat()

        // Слово перед курсором
        val editor = controller.editorState
        // Walks back from the caret over letters only. Example: text "hi wor" with the caret at 6
        // stops at index 3 and gives "wor". With a selection the word is empty.
        val word = if (!editor.hasSelection()) {
            val end = editor.selEnd
            var start = end
            while (start > 0 && editor.text[start - 1].isLetter()) start--
            editor.text.substring(start, end)
        } else ""
        // produceState restarts suggestionProducer whenever the word or the dictionary changes. It
        // starts from an empty word paired with an empty list.
        val lookup by produceState("" to emptyList<String>(), word, dict) {
            suggestionProducer(word, dict)
        }
        // The result is used only when it was produced for the current word, so a late answer for
        // a previous word never shows.
        var suggests: List<String> = if (lookup.first == word) lookup.second else emptyList()
        // Во время свайп-набора показываем его кандидатов
        if (controller.inputText.isNotEmpty() && controller.suggestions.isNotEmpty()) {
            suggests = controller.suggestions.take(3)
        }

        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(KeyboardColors.bgTop, KeyboardColors.bgBottom))),
        ) {
            // With flow effects on, a driver and a flow bar sit above the strip; otherwise a 1dp
            // divider does.
            if (flowOn) {
                InfoLineRecomposer.TypingFlowDriver(tracker, controller, keys, value.text.length, currentComposer, 0)
                InfoLineRecomposer.FlowBar(tracker, currentComposer, 0)
            } else {
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(KeyboardColors.divider))
            }

            // A selection in keys mode swaps the top strip for clipboard tools, whose undo is
            // enabled while an undo snapshot exists.
            if (controller.editorState.hasSelection() && mode == InputMode.KEYS) {
                val clipboard = LocalClipboardManager.current
                // Copy and cut are ClipboardAction kinds 0 and 1 (cut copies, then deletes).
                @Suppress("UNCHECKED_CAST")
                ClipboardStrip(
                    controller::applyTool,
                    remember(controller, clipboard) { ClipboardAction(controller, clipboard, 0) } as () -> Unit,
                    remember(controller, clipboard) { ClipboardAction(controller, clipboard, 1) } as () -> Unit,
                    controller::restoreState,
                    controller.pendingState != null,
                    KeyboardColors.accent,
                    null,
                )
            } else {
                showTopStrip(
                    mode = mode,
                    suggests = suggests,
                    prev = word,
                    dirty = controller.pendingState != null,
                    onPick = controller::pickSuggestion,
                    onUndo = controller::restoreState,
                    onMode = { mode = it },
                    onClose = { mode = InputMode.KEYS },
                    onEmoji = onEmoji,
                    onAttach = onAttach,
                    onHide = onHide,
                )
            }

            // The panel has a fixed height, so switching modes does not resize the keyboard.
            // zIndex 1 draws it over its siblings, so previews and popups reaching above the first
            // row cover the strip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(panelH)
                    .zIndex(1f),
            ) {
                if (mode == InputMode.KEYS) {
                    // The size callback writes bgSize, which triggers the key layout on the next
                    // composition.
                    showKeyRow(controller, keys, kbH.value, { size: IntSize -> bgSize = size }, if (flowOn) tracker else null, currentComposer, 0)
                    val menuAt = controller.radialMenuAt.value
                    // The radial menu covers the whole key area and is dismissed through
                    // closeRadialMenu.
                    if (menuAt != null) {
                        RadialMenu(menuAt, bgSize.width.toFloat(), bgSize.height.toFloat(), onMenu) {
                            controller.closeRadialMenu()
                        }
                    }
                    voiceOverlay(controller, currentComposer, 0)
                } else if (mode == InputMode.MEDIA) {
                    // Opening or sending a recent media item returns to keys before calling the
                    // caller.
                    MediaStripPanel(
                        onMenu,
                        { item -> mode = InputMode.KEYS; onRecentOpen(item.uri) },
                        { item -> mode = InputMode.KEYS; onRecentSend(item.uri) },
                    )
                } else {
                    // Every other mode goes to keyboardPanelContent, with one callback back to
                    // keys and one to the clipboard mode.
                    KeyboardPanels.keyboardPanelContent(mode, controller, { mode = InputMode.KEYS }, { mode = InputMode.CLIPBOARD })
                }
            }

            // Hints show only in keys mode while their setting is on. Closing them turns the
            // setting off.
            if (settings.hints.value && mode == InputMode.KEYS) {
                showGestureHints({ mode = InputMode.MEDIA }, { settings.changeHintsVisible(false) })
            }
        }
    }

    /**
     * Chooses the space-bar text in priority order: typing speed when no gesture is active, then
     * language or media gesture text, then either the hint text or the language name. Any other
     * gesture kind falls through to that last group.
     */
    @JvmStatic @Composable fun showSpaceFace(controller: KeyboardController) {
        val gesture = controller.highlight
        val tracker = controller.flowTracker
        // derivedStateOf reads the tracker's counter, and remember is keyed on the tracker, so a
        // new tracker gets a fresh derivation. No tracker gives 0.
        val bpm = remember(tracker) { derivedStateOf { tracker?.countState?.intValue ?: 0 } }
        val label = when {
            gesture == null && bpm.value > 0 -> "⚡ ${bpm.value} сл/мин"
            gesture != null && gesture.kind == GestureKind.LANGUAGE -> gesture.label
            gesture != null && gesture.kind == GestureKind.MEDIA -> "↑ камера и галерея"
            else -> {
                val settings = controller.prefs
                when {
                    settings.hints.value -> "‹ язык › · держать — голос"
                    settings.language2 == Language.EN -> "English"
                    else -> "Русский"
                }
            }
        }
        // Text is dimmed only when no gesture is active and the speed count is not positive;
        // otherwise it uses the accent.
        Text(
            text = label,
            color = if (gesture == null && bpm.value <= 0) KeyboardColors.textDim else KeyboardColors.accent,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }

    /**
     * Lays out an optional undo button and then up to three suggestion cells of equal width.
     */
    @JvmStatic @Composable fun showSuggestionRow(
        suggestions: List<String>, prev: String, dirty: Boolean,
        onPick: (String) -> Unit, onUndo: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (dirty) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onUndo),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Outlined.Undo, "Вернуть",
                        modifier = Modifier.size(20.dp), tint = KeyboardColors.accent)
                }
            }
            // Из трёх подсказок лучшая встаёт в середину
            val cells: List<String> = when (suggestions.size) {
                // The first suggestion is taken as the best one. With three, it moves into the
                // middle: [a, b, c] becomes [b, a, c]. Two stay in order, and any other count is
                // left unchanged.
                2 -> listOf(suggestions[0], suggestions[1])
                3 -> listOf(suggestions[1], suggestions[0], suggestions[2])
                else -> suggestions
            }
            // A cell is highlighted when its text equals the first suggestion, so duplicates of it
            // are highlighted too. An empty list has no cells, so first() is never reached.
            cells.forEachIndexed { i, s ->
                val top = s == suggestions.first()
                // A 1dp divider goes before every cell except the first.
                if (i > 0) {
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(20.dp)
                            .background(KeyboardColors.keyBorder),
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 3.dp, vertical = 5.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (top) KeyboardColors.accent.copy(alpha = 0.1f) else Color.Transparent)
                        .clickable { onPick(s) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = s,
                        color = if (top) Color.White else KeyboardColors.text.copy(alpha = 0.8f),
                        fontSize = 16.sp,
                        fontWeight = if (top) FontWeight.SemiBold else FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // With no previous word and no suggestions, a weighted spacer fills the row's
            // remaining width.
            if (prev.isEmpty() && suggestions.isEmpty()) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

    /**
     * A fixed 36dp chip with the same active and inactive colours as showToolSegment, but laid out
     * as a Row with the icon before the title.
     */
    @JvmStatic @Composable fun showToolChip(
        icon: ImageVector, title: String, active: Boolean = false, onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .height(36.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (active) Brush.linearGradient(listOf(KeyboardColors.gradientStart.copy(alpha = 0.55f), KeyboardColors.gradientEnd.copy(alpha = 0.55f)))
                    else Brush.linearGradient(listOf(KeyboardColors.specialKey, KeyboardColors.specialKey))
                )
                .border(1.dp, if (active) KeyboardColors.accent.copy(alpha = 0.5f) else KeyboardColors.keyBorder, RoundedCornerShape(12.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, null, modifier = Modifier.size(17.dp), tint = if (active) Color.White else KeyboardColors.accent)
            Spacer(modifier = Modifier.width(6.dp))
            Text(title, color = KeyboardColors.text, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
    }

    /**
     * Ряд инструментов; сегмент текущего режима подсвечен.
     */
    @JvmStatic @Composable @androidx.compose.runtime.NonRestartableComposable fun showToolRow(
        mode: InputMode, hasPrev: Boolean,
        onMode: (InputMode) -> Unit,
        onEmoji: () -> Unit, onAttach: () -> Unit,
        onUndo: () -> Unit,
    ) = currentComposer.restartable(1139467583, ui.chat.ScreenContent(mode, hasPrev, onMode, onEmoji, onAttach, onUndo, 0) as (Composer, Int) -> Unit) {
        // Each segment gets weight 1, so five segments, or six when hasPrev, share the width
        // equally. Format, Buffer and AI light up and switch mode; Attach and Emoji only call
        // their callbacks.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (hasPrev) {
                showToolSegment(
                    icon = Icons.AutoMirrored.Outlined.Undo,
                    label = "Вернуть",
                    active = false, modifier = Modifier.weight(1f),
                    onClick = onUndo,
                )
            }
            showToolSegment(
                icon = Icons.Outlined.AttachFile,
                label = "Вложить", active = false, modifier = Modifier.weight(1f), onClick = onAttach,
            )
            showToolSegment(
                icon = Icons.Outlined.EmojiEmotions,
                label = "Эмодзи", active = false, modifier = Modifier.weight(1f), onClick = onEmoji,
            )
            showToolSegment(
                icon = Icons.Outlined.TextFormat,
                label = "Формат", active = mode == InputMode.FORMAT,
                modifier = Modifier.weight(1f),
                onClick = { onMode(InputMode.FORMAT) },
            )
            showToolSegment(
                icon = Icons.Outlined.ContentPaste,
                label = "Буфер", active = mode == InputMode.CLIPBOARD,
                modifier = Modifier.weight(1f),
                onClick = { onMode(InputMode.CLIPBOARD) },
            )
            showToolSegment(
                icon = Icons.Outlined.AutoAwesome,
                label = "AI", active = mode == InputMode.TOOLS,
                modifier = Modifier.weight(1f),
                onClick = { onMode(InputMode.TOOLS) },
            )
        }
    }

    @JvmStatic @Composable fun showToolSegment(
        icon: ImageVector, label: String, active: Boolean,
        modifier: Modifier, onClick: () -> Unit,
    // Recomposed alone, the segment runs again with the same arguments (IconButtonComposable, kind 0).
    ) = currentComposer.restartable(1480317709, IconButtonComposable(icon, label, active, modifier, onClick, 0) as (Composer, Int) -> Unit) {
        // A full-height column with the icon above a 10sp label. Its width comes from the modifier
        // passed in, which is a weight in showToolRow.
        Column(
            modifier = modifier
                .fillMaxHeight()
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (active) Brush.linearGradient(listOf(KeyboardColors.gradientStart.copy(alpha = 0.55f), KeyboardColors.gradientEnd.copy(alpha = 0.55f)))
                    else Brush.linearGradient(listOf(KeyboardColors.specialKey, KeyboardColors.specialKey))
                )
                .border(1.dp, if (active) KeyboardColors.accent.copy(alpha = 0.5f) else KeyboardColors.keyBorder, RoundedCornerShape(12.dp))
                .clickable(onClick = onClick),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(icon, null, modifier = Modifier.size(18.dp), tint = if (active) Color.White else KeyboardColors.accent)
            Text(label, color = KeyboardColors.text, fontSize = 10.sp, maxLines = 1)
        }
    }

    /**
     * Shows a 48dp strip that moves vertically with the drag offset kept in dragOffset, which
     * VerticalDragHandler updates.
     */
    @JvmStatic @Composable fun showTopStrip(
        mode: InputMode, suggests: List<String>, prev: String, dirty: Boolean,
        onPick: (String) -> Unit, onUndo: () -> Unit,
        onMode: (InputMode) -> Unit, onClose: () -> Unit,
        onEmoji: () -> Unit, onAttach: () -> Unit, onHide: () -> Unit,
    ) {
        val dens = LocalDensity.current
        val dragOffset = remember { mutableStateOf(0f) }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                // Вертикальный свайп по полосе: вниз — скрыть, вверх — эмодзи
                .pointerInput(Unit, VerticalDragHandler(dragOffset as MutableState<Any?>, dens, onEmoji, onHide))
                .graphicsLayer { translationY = dragOffset.value as Float },
        ) {
            // State 2 is any non-keys mode, 1 is keys with suggestions, and 0 is keys without
            // them. Changing state crossfades the content.
            val targetState = when {
                mode != InputMode.KEYS -> 2
                suggests.isNotEmpty() -> 1
                else -> 0
            }
            // The mode callback handed to the content closes back to keys when the tapped mode is
            // already current, and switches to it otherwise.
            AnimatedContent(
                targetState = targetState,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "keyboardStrip",
            ) { state ->
                TopStripContent(suggests, prev, dirty, onPick, onUndo, mode, { if (it == mode) onClose() else onMode(it) }, onEmoji, onAttach, onClose).invoke(this, state, currentComposer, 0)
            }
        }
    }
}
