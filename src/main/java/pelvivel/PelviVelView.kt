package pelvivel

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.PelviVelLocals.pelviVelEnv
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.restartable

/**
 * Draws the nodes of a PelviVel page: PelviVelNodeView picks the view for a node, the others draw
 * one node kind each.
 */
object PelviVelView {

    /**
     * One node of the page. A VisibleNode is drawn only while its condition holds; node kinds
     * whose view is not part of the build draw nothing.
     */
    @Composable
    @JvmStatic
    fun PelviVelNodeView(node: BaseNode, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit, modifier: Modifier? = null) = currentComposer.restartable(-1914467000, ComposableDispatchLambda(node, theme, onAction, modifier, 0, 0, 0) as (Composer, Int) -> Unit) {
        if (node is VisibleNode) {
            // Shown and hidden with the default fade and size change; its content is ComposeContentLambda kind 0.
            AnimatedVisibility(ExpressionEngine.isConditionTrue(node.condition, pelviVelEnv()), content = ComposeContentLambda(node, theme, onAction, 0) as @Composable AnimatedVisibilityScope.() -> Unit)
            return@restartable
        }
        Box(modifier ?: Modifier) {
            when (node) {
                is Text -> TextNode(node, theme)
                is Button -> PelviVelButtons.drawButton(node, theme, onAction, Modifier.fillMaxWidth())
                is ButtonGrid -> PelviVelButtons.drawButtonRows(node, theme, onAction)
                is Toggle -> PelviVelInputs.toggleView(node, theme)
                is Tabs -> PelviVelInputs.tabsView(node, theme)
                is Choice -> PelviVelInputs.choiceView(node, theme)
                is Stat -> StatView(node, theme)
                is Countdown -> PelviVelInputs.countdownView(node, theme)
                is ClockLabel -> PelviVelInputs.clockView(node, theme)
                is Timer -> PelviVelInputs.timerView(node)
                is Lottie -> PelviVelInputs.lottieView(node)
                is Progress -> ProgressView(node, theme)
                is Divider -> HorizontalDivider(color = node.color ?: theme.muted.copy(alpha = 0.25f))
                is CanvasState -> PelviVelCanvasView(node, theme, onAction)
                is Chart -> PelviVelChartView(node, theme)
                is Ticker -> PelviVelTickerView(node, theme)
                is Swipe -> PelviVelSwipeView(node, theme, onAction)
                is Input -> PelviVelInputView(node, theme)
                is Each -> PelviVelEachView(node, theme, onAction)
                is Sound -> PelviVelSoundView(node)
                is Stepper -> PelviVelInputs.stepperView(node, theme)
                is Showcase -> ShowcaseView(node, theme, onAction)
                is Product -> ProductView(node, theme, onAction)
                // A photo from the bot's media, fading in once loaded (drawn by
                // rememberPelviVelPhotoView): "crop" fills the frame, any other fit shows it whole.
                is PhotoBlock -> ui.chat.composableCast<@Composable (String, Boolean, Modifier) -> Unit>(app.ui.compose.PelviVelPhotoViewKt.rememberPelviVelPhotoView(currentComposer))(
                    node.media, node.fit == "crop",
                    Modifier.fillMaxWidth().aspectRatio(node.ratio.takeIf { it > 0f } ?: 1f).clip(RoundedCornerShape((theme.radius * 0.7f).dp)),
                )
                else -> Unit
            }
        }
    }

    /**
     * A text node: {expressions} in the text are filled from the page state; the style sets size
     * and weight, a gradient (two colors or more) paints the glyphs.
     */
    @Composable
    @JvmStatic
    fun TextNode(node: Text, theme: PelviVelTheme) {
        val text = ExpressionEngine.renderTemplate(node.text, pelviVelEnv())
        val base = when (node.style) {
            "title" -> TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
            "subtitle", "heading" -> TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            "caption" -> TextStyle(fontSize = 12.sp)
            "mono" -> TextStyle(fontSize = 14.sp, fontFamily = FontFamily.Monospace)
            "bold" -> TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold)
            else -> TextStyle(fontSize = 15.sp)
        }
        val color = node.color ?: if (node.style == "caption") theme.muted else theme.ink
        val style = if (node.gradient.size >= 2) base.copy(brush = Brush.horizontalGradient(node.gradient)) else base.copy(color = node.gradient.firstOrNull() ?: color)
        Text(
            text,
            modifier = Modifier.fillMaxWidth(),
            style = style,
            textAlign = when (node.align) {
                "center" -> TextAlign.Center
                "end", "right" -> TextAlign.End
                else -> TextAlign.Start
            },
        )
    }

    // A bar filled to value (0..1, clamped), with the label and the percentage above it.
    @Composable
    @JvmStatic
    fun ProgressView(node: Progress, theme: PelviVelTheme) {
        val value = node.value.coerceIn(0f, 1f)
        // The bar moves to each new value over 700 ms (animateProgress).
        val bar = remember { Animatable(0f) }
        LaunchedEffect(node.value) { animateProgress(bar, node) }
        val shown = bar.value.coerceIn(0f, 1f)
        val color = node.color ?: theme.accent
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (node.label.isNotBlank()) {
                Row(Modifier.fillMaxWidth()) {
                    Text(node.label, Modifier.weight(1f), color = theme.muted, fontSize = 12.sp)
                    Text("${(value * 100).toInt()}%", color = theme.muted, fontSize = 12.sp)
                }
            }
            Box(
                Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp))
                    .background(theme.muted.copy(alpha = 0.2f)),
            ) {
                Box(Modifier.fillMaxWidth(shown).fillMaxHeight().clip(RoundedCornerShape(4.dp)).background(color))
            }
        }
    }

    /** A showcase: its title over the tiles, [Showcase.columns] to a row. */
    @Composable
    @JvmStatic
    fun ShowcaseView(node: Showcase, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (node.title.isNotBlank()) Text(node.title, color = theme.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            val columns = node.columns.coerceAtLeast(1)
            node.items.filterIsInstance<ShowcaseItem>().chunked(columns).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { ShowcaseTile(it, theme, onAction, Modifier.weight(1f)) }
                    repeat(columns - row.size) { Box(Modifier.weight(1f)) }
                }
            }
        }
    }

    /**
     * One tile of a showcase: emoji or photo, title, subtitle and badge. A tap lights the tile up
     * and sends its action (DispatchingAction kind 0).
     */
    @Composable
    @JvmStatic
    fun ShowcaseTile(item: ShowcaseItem, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit, modifier: Modifier) = currentComposer.restartable(-1474018434, ComposeSlotLambda(item, theme, onAction, modifier, 0, 1) as (Composer, Int) -> Unit) {
        val scope = rememberCoroutineScope()
        val glow = remember { Animatable(0f) }
        val shape = RoundedCornerShape((theme.radius * 0.7f).dp)
        Column(
            modifier.clip(shape)
                .background(theme.surface)
                .background(theme.accent.copy(alpha = 0.25f * glow.value))
                .border(1.dp, theme.accent.copy(alpha = 0.2f + 0.6f * glow.value), shape)
                .clickable(onClick = remember(item, onAction) { DispatchingAction(0, scope, item, onAction, glow) })
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            if (item.photo.isNotBlank()) {
                ui.chat.composableCast<@Composable (String, Boolean, Modifier) -> Unit>(app.ui.compose.PelviVelPhotoViewKt.rememberPelviVelPhotoView(currentComposer))(
                    item.photo, true, Modifier.fillMaxWidth().aspectRatio(1f).clip(shape),
                )
            } else if (item.emoji.isNotBlank()) {
                Text(item.emoji, fontSize = 28.sp)
            }
            Text(item.title, color = theme.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
            if (item.subtitle.isNotBlank()) Text(item.subtitle, color = theme.muted, fontSize = 12.sp, maxLines = 2)
            if (item.badge.isNotBlank()) BadgeView(Badge(item.badge, null), theme)
        }
    }

    /**
     * A product card: its cover, title and subtitle, badges, price (the old one struck through),
     * rating, specs, description, stock and its action buttons. Sold out (stock 0) dims the cover.
     */
    @Composable
    @JvmStatic
    fun ProductView(node: Product, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Cover(node.emoji, node.gradient, theme, Modifier.fillMaxWidth().height(160.dp), node.stock != 0, node.photo)
            Text(node.title, color = theme.ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            if (node.subtitle.isNotBlank()) Text(node.subtitle, color = theme.muted, fontSize = 13.sp)
            if (node.badges.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { node.badges.forEach { BadgeView(Badge(it.toString(), null), theme) } }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(node.price, color = theme.accent, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                if (node.oldPrice.isNotBlank()) {
                    Text(node.oldPrice, color = theme.muted, fontSize = 14.sp, style = TextStyle(textDecoration = TextDecoration.LineThrough))
                }
            }
            if (node.rating > 0f) {
                Text("★ " + String.format(java.util.Locale.ROOT, "%.1f", node.rating) + " · " + node.reviews + " отзывов", color = theme.muted, fontSize = 12.sp)
            }
            node.specs.forEach { Text("• $it", color = theme.ink, fontSize = 13.sp) }
            if (node.description.isNotBlank()) Text(node.description, color = theme.ink, fontSize = 13.sp)
            node.stock?.let { Text(if (it == 0) "Нет в наличии" else "В наличии: $it", color = theme.muted, fontSize = 12.sp) }
            node.actions.filterIsInstance<Button>().forEach { PelviVelButtons.drawButton(it, theme, onAction, Modifier.fillMaxWidth()) }
        }
    }

    /** A product's cover: its photo, or its emoji on its gradient (the theme's colors without one). */
    @Composable
    @JvmStatic
    fun Cover(emoji: String, gradient: List<*>, theme: PelviVelTheme, modifier: Modifier, available: Boolean, photo: String) = currentComposer.restartable(-1382714067, ListComposableLambda(emoji, gradient, theme, modifier, available, photo, 0, 0) as (Composer, Int) -> Unit) {
        val colors = gradient.filterIsInstance<androidx.compose.ui.graphics.Color>().ifEmpty { listOf(theme.accent, theme.surface) }
        Box(
            modifier.clip(RoundedCornerShape((theme.radius * 0.7f).dp))
                .background(Brush.linearGradient(if (colors.size >= 2) colors else colors + colors))
                .graphicsLayer { alpha = if (available) 1f else 0.5f },
            contentAlignment = androidx.compose.ui.Alignment.Center,
        ) {
            if (photo.isNotBlank()) {
                ui.chat.composableCast<@Composable (String, Boolean, Modifier) -> Unit>(app.ui.compose.PelviVelPhotoViewKt.rememberPelviVelPhotoView(currentComposer))(
                    photo, true, Modifier.fillMaxWidth().fillMaxHeight(),
                )
            } else {
                Text(emoji, fontSize = 56.sp)
            }
        }
    }

    // A figure in large type over its caption; without a color it takes the theme accent.
    @Composable
    @JvmStatic
    fun StatView(node: Stat, theme: PelviVelTheme) = currentComposer.restartable(1627012043, ComposableDispatcher(node, theme, 0, 10) as (Composer, Int) -> Unit) {
        Column(Modifier.fillMaxWidth()) {
            Text(ExpressionEngine.renderTemplate(node.value, pelviVelEnv()), color = node.color ?: theme.accent, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            if (node.label.isNotBlank()) Text(node.label, color = theme.muted, fontSize = 12.sp)
        }
    }

    // A small pill with the badge text; without a color it takes the theme accent.
    @Composable
    @JvmStatic
    fun BadgeView(node: Badge, theme: PelviVelTheme) {
        val color = node.color ?: theme.accent
        Text(
            node.text,
            modifier = Modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.18f))
                .padding(horizontal = 10.dp, vertical = 3.dp),
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Shows the body node at index with the page's enter animation: a fade with a short rise,
     * staggered per index in "cascade" mode; a blank or "none" mode shows it at once.
     */
    @Composable
    @JvmStatic
    fun Entering(index: Int, enter: String, content: @Composable () -> Unit) = currentComposer.restartable(-1740658390, StringContentLambda(enter, index, content as ComposableLambda, 0) as (Composer, Int) -> Unit) {
        if (enter.isBlank() || enter == "none") {
            content()
            return@restartable
        }
        val alpha = remember { Animatable(0f) }
        LaunchedEffect(Unit) { StaggeredFadeIn(enter, index, alpha) }
        Box(
            Modifier.graphicsLayer {
                this.alpha = alpha.value
                translationY = (1f - alpha.value) * 12.dp.toPx()
            },
        ) { content() }
    }

    /**
     * A PelviVel page in a message bubble: the page state lives per sender and message, body nodes
     * enter with the page's animation inside a themed card. A local action runs its effects on
     * the page state only; any other goes to onAction. An action with a sound plays it first; one
     * with dismiss set then calls onDismiss.
     */
    @Composable
    @JvmStatic
    fun TransitionView(
        spec: PelviVelSpec,
        onAction: (PelviVelAction) -> Unit,
        onDismiss: () -> Unit,
        modifier: Modifier,
        sender: String,
        messageId: String,
    ) = currentComposer.restartable(1425071180, ContentWrapper(spec, onAction, onDismiss, modifier, sender, messageId, 0, 0) as (Composer, Int) -> Unit) {
        val store = remember(sender, messageId) { StateStore(spec.state) }
        // A new page for the same message (an edit) brings its state in; keys the user already
        // changed keep their value unless the page forces them.
        LaunchedEffect(store, spec) {
            spec.state.forEach { (key, value) ->
                if (key in spec.force || key !in store.changedKeys) store.values[key] = value
            }
        }
        val context = androidx.compose.ui.platform.LocalContext.current
        val dispatch: (PelviVelAction) -> Unit = { action ->
            // An action's sound plays as it fires (at full volume: a guess, the action has none).
            if (action.sound.isNotBlank()) app.ui.compose.playUiSound(context, action.sound, 1f)
            if (action.local) store.applyEffects(action.effects, action.scope) else onAction(action)
            if (action.dismiss.isNotBlank()) onDismiss()
        }
        // The themed card with the page state provided to its nodes: the piece
        // (PelviVelViewContent, whose body is ComposeLambda kind 1, PelviVelView.kt:112).
        @Suppress("UNCHECKED_CAST")
        Box(modifier, propagateMinConstraints = true) { PelviVelViewContent(spec.theme, store, spec, dispatch as (Any?) -> Unit)() }
    }
}
