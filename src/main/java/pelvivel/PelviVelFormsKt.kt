/*
 * Builds several form and layout nodes as composables, each drawn with the colours and radius of a
 * PelviVelTheme. The list view evaluates an expression into at most 50 items and gives each one a
 * cell. Each cell gets its own variable scope through a composition local, a stable key and a
 * fade-in. The app card and the sound node read their handler from a composition local and drop
 * their interactive part when it is null. The input field reads its text from the shared state
 * values and passes edits to an adapter remembered for that state and node.
 */
@file:JvmName("PelviVelFormsKt")

package pelvivel

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.PelviVelInvokeAdapter
import pelvivel.AppItem as AppCardNode
import pelvivel.Button as ButtonItem
import pelvivel.Each as EachNode
import pelvivel.Input as InputNode
import pelvivel.PelviVelLocals.localCellShape as LocalCellShape
import pelvivel.PelviVelLocals.localPelviVelScope as LocalPelviVelScope
import pelvivel.PelviVelLocals.localPelviVelState as LocalPelviVelState
import pelvivel.PelviVelLocals.pelviVelEnv
import pelvivel.PelviVelView.PelviVelNodeView
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Анимирует появление содержимого при первом показе.
 */
@Composable
@JvmName("fadeIn")
fun Arriving(modifier: Modifier, content: @Composable () -> Unit) = currentComposer.restartable(-1598305286, ModifierLambdaCall(modifier, content as ComposableLambda, 0, 0) as (Composer, Int) -> Unit) {
    // The remembered Animatable starts at 0 and keeps its value across recompositions, so the fade
    // plays only when this content enters the composition.
    val anim = remember { Animatable(0f) }
    // Keyed on Unit, the effect runs once and takes alpha from 0 to 1 over 420 ms.
    LaunchedEffect(Unit) { anim.animateTo(1f, tween(420, easing = FastOutSlowInEasing)) }
    Box(modifier.graphicsLayer { alpha = anim.value }) { content() }
}

/**
 * Карточка дочерней программы бота. Без обработчика открытия показывает
 * только подсказку; с обработчиком — ещё и кнопку, открывающую программу.
 */
@Composable
@JvmName("appCard")
fun PelviVelAppCard(node: AppCardNode, theme: PelviVelTheme) {
    // When this local is null the card shows only the hint text and no button.
    val nich = LocalCellShape.current
    // The corner radius is 80% of the theme radius, so a radius of 20 gives 16 dp corners.
    val card = RoundedCornerShape((theme.radius * 0.8f).dp)
    Column(
        Modifier.fillMaxWidth().clip(card).background(theme.surface)
            .border(1.dp, theme.accent.copy(alpha = 0.35f), card).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(node.icon, fontSize = 30.sp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // A blank title falls back to a fixed caption, so the header row never shows an
                // empty line.
                Text(node.title.ifBlank { "Программа бота" }, color = theme.ink,
                    fontSize = 17.sp, fontWeight = FontWeight.Bold)
                if (node.subtitle.isNotBlank()) {
                    Text(node.subtitle, color = theme.muted, fontSize = 13.sp)
                }
            }
        }
        Text(
            if (nich != null)
                "Программа бота. Открывается в отдельном окне и работает без сети."
            else
                "Программа бота. Открыть её можно в приложении Velmora на телефоне.",
            color = theme.muted, fontSize = 11.sp
        )
        // Кнопка есть только там, где программу можно открыть.
        if (nich != null) {
            // The handler is remembered per local and node, so recomposition reuses it and only a
            // change in either one builds a new adapter.
            PelviVelButtons.drawButton(
                ButtonItem(
                    node.label, "gradient", "", null, "bounce",
                    PelviVelAction("", node.label, local = true), ""
                ),
                theme,
                remember(nich, node) { PelviVelInvokeAdapter(3, nich, node) },
                Modifier.fillMaxWidth(),
            )
        }
    }
}


/**
 * Повторяет содержимое для каждого элемента списка (не больше 50) в одну
 * или несколько колонок; для пустого списка показывает запасное содержимое.
 */
@Composable
@JvmName("eachView")
fun PelviVelEachView(node: EachNode, theme: PelviVelTheme, onAction: (PelviVelAction) -> Unit) {
    val vars = pelviVelEnv()
    // Evaluation is non-strict, and any result that is not a List becomes empty, so a bad
    // expression shows the empty content and not an error.
    val arr = (ExpressionEngine.evaluate(node.list, vars, strict = false) as? List<*>
        ?: emptyList<Any?>()).take(50)
    val baseScope = LocalPelviVelScope.current
    val columns = node.columns
    Column(
        Modifier.animateContentSize(animationSpec = tween(220)),
        verticalArrangement = Arrangement.spacedBy(node.gap.dp),
    ) {
        // The fallback children render only when there are no items, and the loops below then do
        // nothing.
        if (arr.isEmpty()) node.empty.forEach { child -> PelviVelNodeView(child, theme, onAction) }
        // Any column count of 1 or less, including 0 and negatives, gives a plain vertical list.
        if (columns <= 1) {
            arr.forEachIndexed { index, item ->
                cell(baseScope, node, theme, onAction, index, item, Modifier)
            }
        } else {
            // chunked splits the items into rows of at most `columns` each, and only the last row
            // can be short.
            arr.chunked(columns).forEachIndexed { rowIndex, rowItems ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(node.gap.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowItems.forEachIndexed { col, item ->
                        val absolute = rowIndex * columns + col
                        Box(
                            Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            cell(
                                baseScope, node, theme, onAction, absolute, item,
                                if (node.aspect > 0) {
                                    // The aspect ratio is applied only in grid mode and only when
                                    // it is positive.
                                    Modifier.aspectRatio(node.aspect)
                                } else {
                                    Modifier
                                },
                            )
                        }
                    }
                    // Spacers fill the missing slots of a short last row so its cells keep the
                    // same width. With 7 items in 3 columns, the last row holds 1 item and gets 2
                    // spacers.
                    var empty = columns - rowItems.size
                    while (empty-- > 0) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}


/**
 * Draws one list item inside its own scope, key and fade-in wrapper.
 */
@Composable
private fun cell(
    scope: Map<String, Any?>,
    node: EachNode,
    theme: PelviVelTheme,
    onAction: (PelviVelAction) -> Unit,
    absolute: Int,
    item: Any?,
    cellModifier: Modifier,
) {
    val normalized = ExpressionEngine.normalizeNumber(item)
    // Later entries win in the map sum, so the alias and "index" override outer scope variables of
    // the same name. The index is stored as a Double.
    val cellVars = scope + mapOf(node.alias to normalized, "index" to absolute.toDouble())
    // A map item with an "id" is keyed by that id, so its state and fade follow it when the list
    // is reordered. Any other item is keyed by "#" and its position.
    val key = (normalized as? Map<*, *>)?.get("id") ?: "#$absolute"
    key(key) {
        CompositionLocalProvider(LocalPelviVelScope provides (cellVars as Map<String, Any>)) {
            // The cell content receives the same variables that the local provides to the cell's
            // descendants.
            Arriving(cellModifier) { PelviVelCellContent(node, theme, onAction, cellVars).Content() }
        }
    }
}

/**
 * Поле ввода, связанное со значением переменной в состоянии бота;
 * клавиатура настраивается по виду поля.
 */
@Composable
@JvmName("inputView")
fun PelviVelInputView(node: InputNode, theme: PelviVelTheme) {
    val svc = LocalPelviVelState.current
    // String values are shown as they are, and other values are formatted with spaces removed. A
    // missing variable shows an empty field.
    val value = svc.values[node.variable]?.let {
        when (it) {
            is String -> it
            else -> ExpressionEngine.format2(it).replace(" ", "")
        }
    } ?: ""
    // Источник взаимодействий, чтобы следить за фокусом поля.
    val interactionSource = remember { MutableInteractionSource() }
    // The focus state drives the border colour below.
    val focused = interactionSource.collectIsFocusedAsState()
    val focusManager = LocalFocusManager.current
    val multiline = node.kind == "multiline"

    // The border fades to the accent colour over 180 ms while the field is focused.
    val borderColor = animateColorAsState(
        if (focused.value) theme.accent else theme.muted.copy(alpha = 0.35f),
        tween(180), label = "input"
    )
    val shape = RoundedCornerShape((theme.radius * 0.6f).dp)

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (node.label.isNotBlank()) {
            Text(node.label, color = theme.muted, fontSize = 12.sp)
        }
        // The field shows only what is stored in state, so typed text appears after the remembered
        // adapter passes it on.
        BasicTextField(
            value = value,
            onValueChange = remember(svc, node) { PelviVelInvokeAdapter(2, svc, node) } as (String) -> Unit,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = theme.ink, fontSize = 15.sp),
            keyboardOptions = when (node.kind) {
                "multiline" -> KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
                "number" -> KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Done,
                )
                "email" -> KeyboardOptions(
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                )
                "phone" -> KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Done,
                )
                else -> KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done,
                )
            },
            // Done снимает фокус — клавиатура исчезает по всем правилам системы.
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            singleLine = !multiline,
            maxLines = if (multiline) 6 else 1,
            minLines = if (multiline) 3 else 1,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(theme.accent),
            // The frame and placeholder are PelviVelInputField.
            decorationBox = { inner -> PelviVelInputField(shape, theme, borderColor, value, node)(inner) },
        )
        // The counter appears once the length passes 80% of maxLength; with a maxLength of 100 it
        // shows from 81 characters on.
        if (value.length > node.maxLength * 0.8) {
            Text(
                "${value.length} / ${node.maxLength}",
                modifier = Modifier.fillMaxWidth(),
                color = theme.muted, fontSize = 11.sp, textAlign = TextAlign.End,
            )
        }
    }
}


/**
 * Звуковой узел: без обработчика звука ничего не делает, иначе запускает
 * эффект заново при каждой смене условия воспроизведения.
 */
@Composable
@NonRestartableComposable
@JvmName("soundView")
fun PelviVelSoundView(node: Sound) = currentComposer.restartable(-1583553187, FlaggedComposeCall(node, 0, 0) as (Composer, Int) -> Unit) {
    // With no handler in this local the node renders nothing and starts no effect.
    val play = LocalCellAlign.current ?: return@restartable
    val vars = pelviVelEnv()
    // A blank playIf counts as true, so the sound is armed without a condition.
    val should = if (node.playIf.isBlank()) true
        else ExpressionEngine.isConditionTrue(node.playIf, vars)
    // The flag survives recomposition and is reset to false only when the node changes.
    val armed = remember(node) { mutableStateOf(false) }
    // The effect restarts each time the condition flips and receives the handler, the node and the
    // shared flag.
    LaunchedEffect(should) { PelviVelCheckEffect(should, play, node, armed)(this) }
}
