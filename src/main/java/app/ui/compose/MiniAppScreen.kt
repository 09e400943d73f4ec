@file:JvmName("MiniAppScreen")

package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.palette.ThemePalettes
import app.template.Block
import app.template.BulletListBlock
import app.template.ButtonsBlock
import app.template.CaptionBlock
import app.template.MiniAppPalette
import app.template.FormBlock
import app.template.ImageBlock
import app.template.InvoiceBlock
import app.template.ListBlock
import app.template.Screen
import app.template.TextBlock
import app.theme.AppColors
import app.ui.MiniAppActionRunner
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.OpenedMiniApp

/** The opened mini app over the screens (GarrotecApp's overlay): [MiniAppDialog]. */
@Composable
fun MiniAppScreen(viewModel: GarrotecViewModel, miniApp: OpenedMiniApp, onBack: () -> Unit) {
    MiniAppDialog(viewModel, miniApp, onBack)
}

/**
 * The mini-app dialog (MiniAppDialog, MiniAppScreen.kt): the app's look from its descriptor, the
 * open flag, the key of the screen shown (the start screen first) and the form values the blocks
 * share; the dialog's card is [MiniAppDialogContent2]. Setting the open flag to false closes it.
 */
@Composable
@JvmName("renderDialog")
fun MiniAppDialog(viewModel: GarrotecViewModel, miniApp: OpenedMiniApp, onDismiss: () -> Unit) {
    val descriptor = miniApp.descriptor
    val colors = remember(descriptor.theme, descriptor.accent) { ThemePalettes.forTheme(descriptor.theme, descriptor.accent) }
    val open = remember(miniApp) { mutableStateOf(true) }
    val screenKey = remember(miniApp) { mutableStateOf(descriptor.start) }
    val form = remember(miniApp) { mutableStateMapOf<Any, Any>() }
    LaunchedEffect(open.value) { if (!open.value) onDismiss() }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
            rememberComposableLambda(
                1839190919,
                true,
                MiniAppDialogContent2(descriptor.screens[screenKey.value], colors, open, screenKey, form, onDismiss as kotlin.jvm.functions.Function0<Unit>, viewModel, miniApp),
            )(currentComposer, 6)
        }
    }
}

/** The body of the dialog's card ([MiniAppDialogContent2]'s Surface): [MiniAppDialogContent]. */
@Suppress("UNCHECKED_CAST")
class MiniAppDialogBody(
    private val screen: Screen?,
    private val colors: MiniAppPalette,
    private val open: MutableState<Boolean>,
    private val screenKey: MutableState<String>,
    private val form: SnapshotStateMap<Any, Any>,
    private val onDismiss: kotlin.jvm.functions.Function0<Unit>,
    private val viewModel: GarrotecViewModel,
    private val miniApp: OpenedMiniApp,
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = composer.emit {
        MiniAppDialogContent(screen, colors, open, screenKey, form as SnapshotStateMap<String, Any>, { onDismiss.invoke() }, viewModel, miniApp)
    }
}

/**
 * The mini app's header (MiniAppHeader): back, the title with the app's stage, the viewer's
 * invoices ([MiniAppHeaderIcon], «Мои счета») and close.
 */
@Composable
@JvmName("renderHeader")
fun MiniAppHeader(miniApp: OpenedMiniApp, theme: MiniAppPalette, title: String, onInvoices: () -> Unit, onBack: () -> Unit, onDismiss: () -> Unit) = currentComposer.restartable(-1944637315, ui.chat.ComposeRouteCall(miniApp, theme, title, onInvoices, onBack, onDismiss, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(theme.barBackground).padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = theme.iconTint) }
        Column(Modifier.weight(1f)) {
            Text(title.ifBlank { miniApp.descriptor.title }, color = theme.text, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            if (miniApp.stage == "draft") Text("Черновик", color = theme.textMuted, fontSize = 11.sp)
        }
        IconButton(onClick = onInvoices, content = rememberComposableLambda(-401496461, true, MiniAppHeaderIcon(theme)) as @Composable () -> Unit)
        IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, "Закрыть", tint = theme.iconTint) }
    }
}

/** One block of the screen in its holder (MiniAppBlockContainer): a tile in the "cards" layout. */
@Composable
fun MiniAppBlockContainer(tiled: Boolean, scheme: MiniAppPalette, content: @Composable () -> Unit) {
    renderBlockHolder(tiled, scheme) { content() }
}

/**
 * One block of [screen] (RenderMiniAppBlock): the block's content lambda
 * ([ComposeContentLambda], MiniAppScreen.kt:118), which finds the screen's invoice and calls
 * [renderBlock] with the screen key's setter.
 */
@Composable
fun RenderMiniAppBlock(
    block: Block, miniApp: OpenedMiniApp, screen: Screen, cache: SnapshotStateMap<String, Any>, viewModel: GarrotecViewModel,
    theme: MiniAppPalette, pageState: MutableState<String>, onDismiss: () -> Unit,
) {
    rememberComposableLambda(527008414, true, ComposeContentLambda(viewModel, miniApp, block, theme, cache, screen, pageState, onDismiss))(currentComposer, 6)
}

/**
 * One block of a mini-app screen: texts, notes, images, lists, polls, the invoice
 * ([renderInvoice]), buttons (each a [MiniAppActionRunner]: go to a screen, submit the form, pay the
 * screen's [invoice], vote, write to the author, close) and form fields, whose values go to
 * [form] under their labels. [screenKey] is the screen shown, [onScreen] goes to another.
 */
@Composable
fun renderBlock(
    viewModel: GarrotecViewModel, miniApp: OpenedMiniApp, block: Block, scheme: MiniAppPalette, form: MutableMap<String, Any?>,
    screenKey: String, invoice: InvoiceBlock?, onScreen: (String) -> Unit, onDismiss: () -> Unit,
) {
    when (block) {
        is TextBlock -> Text(
            block.text,
            color = scheme.text,
            fontSize = when (block.style) { "title" -> 20.sp; "lead" -> 16.sp; else -> 14.sp },
            fontWeight = if (block.style == "title") FontWeight.Bold else FontWeight.Normal,
            fontStyle = if (block.style == "quote") FontStyle.Italic else FontStyle.Normal,
            modifier = if (block.style == "quote") Modifier.border(BorderStroke(1.dp, scheme.accent), RoundedCornerShape(8.dp)).padding(10.dp) else Modifier,
        )
        is CaptionBlock -> Text(block.text, color = scheme.textMuted, fontSize = 12.sp)
        is ImageBlock -> Box(
            Modifier.fillMaxWidth().aspectRatio(when (block.ratio) { "square" -> 1f; "tall" -> 0.75f; else -> 16f / 9f })
                .background(scheme.surface, RoundedCornerShape(12.dp)),
        )
        is ListBlock -> Text(block.source, color = scheme.textMuted, fontSize = 13.sp)
        is BulletListBlock -> Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(block.question, color = scheme.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            block.options.forEach { option ->
                val chosen = form[block.question] == option
                Text(
                    option,
                    color = if (chosen) scheme.accent else scheme.text,
                    fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth().border(1.dp, if (chosen) scheme.accent else scheme.border, RoundedCornerShape(10.dp))
                        .clickable { form[block.question] = option }.padding(10.dp),
                )
            }
        }
        is InvoiceBlock -> renderInvoice(block, scheme)
        is ButtonsBlock -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            block.buttons.forEach { item ->
                val filled = block.look == "filled"
                val onClick = remember(item, screenKey, invoice) { MiniAppActionRunner(item, onScreen, onDismiss, viewModel, screenKey, form, invoice, miniApp) }
                Surface(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
                    shape = RoundedCornerShape(12.dp),
                    color = if (filled) scheme.accent else Color.Transparent,
                    border = BorderStroke(1.dp, scheme.accent),
                ) {
                    Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                        Text(item.label, color = if (filled) scheme.filledText else scheme.outlineText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        if (item.hint.isNotBlank()) Text(item.hint, color = if (filled) scheme.filledText else scheme.textMuted, fontSize = 11.sp)
                    }
                }
            }
        }
        is FormBlock -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            block.fields.forEach { field ->
                OutlinedTextField(
                    value = form[field.label]?.toString().orEmpty(),
                    onValueChange = { form[field.label] = it },
                    label = { Text(field.label) },
                    placeholder = if (field.hint.isBlank()) null else ({ Text(field.hint) }),
                    singleLine = field.kind != "longtext",
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * An invoice block: the amount with its currency; an invoice outside Garrotec's payments is marked,
 * since its pay button refuses it.
 */
@Composable
fun renderInvoice(block: InvoiceBlock, scheme: MiniAppPalette) {
    Column(
        Modifier.fillMaxWidth().border(1.dp, scheme.accent, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("Счёт", color = scheme.textMuted, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.Bottom) {
            Text(block.amount, color = scheme.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Box(Modifier.width(6.dp))
            Text(block.currency, color = scheme.text, fontSize = 16.sp)
        }
        if (!block.platform) Text("Оплата мимо Garrotec", color = AppColors.ThemeAccents.accentRose, fontSize = 12.sp)
    }
}

/**
 * The report dialog of a mini app (MiniAppReportDialog): an indigo card with the complaint text
 * field ([ReportContent]); [onSubmit] gets the typed text, [onDismiss] closes it.
 */
@Composable
@JvmName("renderReportDialog")
fun MiniAppReportDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    val reportText = remember { mutableStateOf("") }
    // The indigo card comes from pelvivel.ComposeLambda (MiniAppScreen.kt:404).
    Dialog(onDismissRequest = onDismiss, content = rememberComposableLambda(1522307678, true, pelvivel.ComposeLambda(reportText, onDismiss, onSubmit, 8)) as @Composable () -> Unit)
}

/**
 * The holder of one block of an opened mini app, in the app's [scheme]: in the "cards" layout
 * ([tiled]) a bordered tile on the surface colour, in the "list" layout the bare content; the same
 * look the look picker's preview shows (MiniAppLookPicker.sampleBlock).
 */
@Composable
fun renderBlockHolder(tiled: Boolean, scheme: MiniAppPalette, content: @Composable () -> Any?) =
    // Its restart lambda is ComposableWrapper2 (variant 2); the content is the caller's composable lambda.
    androidx.compose.runtime.currentComposer.restartable(-1143506950, ComposableWrapper2(tiled, scheme, content as androidx.compose.runtime.internal.ComposableLambda, 0, 2) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        MiniAppLookPicker.sampleBlock(tiled, scheme, content)
    }
