/*
 * Builds the mini-app showcase in Compose: a full-screen list of the user's mini apps with filter
 * chips and per-app cards, plus a three-step create dialog and invoice and submissions dialogs
 * opened from a card. MiniAppsShowcaseDialog owns the remembered states: which app's submissions
 * or invoice is open, whether create is shown, the filter and the query. It hands those holders to
 * its content, which writes them, and then composes the extra dialogs those states call for.
 * MiniAppCreateDialog does the same for a draft, passing its states to its own content. The small
 * pieces (stepper, labels, template cards, stat tiles, stage chips and segments) take their
 * colours from AppColors. They are called both directly and through the lower-case functions at
 * the end, which take a composer and a changed flag and run the matching composable in that
 * composer.
 */
@file:JvmName("MiniAppsShowcaseKt")
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.template.ShowcaseTemplates
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppSummary
import androidx.compose.runtime.Composer

/**
 * Step titles of the create flow: their count sets how many segments CreateStepper draws, and each
 * index is compared with the current step.
 */
val stepTitles = listOf("Основа", "Поля", "Оформление")

/**
 * Draws one equal-width bar per step title. Bars at or before [currentStep] get the
 * primary-to-pink gradient, and later ones a faint flat white. The current step's caption is bold
 * white, earlier captions surfaceBlue and later ones lilac. Example: currentStep 1 fills bars 0
 * and 1 and bolds "2. Поля". A negative step fills no bar, and a step past the last fills every
 * bar with no caption bold.
 */
@Composable
fun CreateStepper(currentStep: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        stepTitles.forEachIndexed { index, title ->
            val filled = index <= currentStep
            Column(modifier = Modifier.weight(1f)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(5.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(
                            if (filled) {
                                Brush.horizontalGradient(
                                    listOf(AppColors.ThemeAccents.primaryState, AppColors.ThemeAccents.accentPink)
                                )
                            } else {
                                // Two stops of the same colour keep both branches a Brush, so the
                                // unfilled bar is a flat tint.
                                Brush.horizontalGradient(
                                    listOf(Color.White.copy(alpha = 0.10f), Color.White.copy(alpha = 0.10f))
                                )
                            }
                        ),
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "${index + 1}. $title",
                    color = if (index == currentStep) Color.White else if (filled) AppColors.ThemeAccents.surfaceBlue else AppColors.ThemeAccents.accentLilac,
                    fontSize = 12.sp,
                    fontWeight = if (index == currentStep) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * A semi-bold surfaceBlue caption, with 4 dp of top padding to keep it off whatever sits above.
 */
@Composable
fun FieldLabel(text: String) {
    Text(
        text,
        color = AppColors.ThemeAccents.surfaceBlue,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 4.dp),
    )
}

/**
 * Two stacked lines: a 19 sp bold white title over a 13 sp surfaceBlue subtitle.
 */
@Composable
fun StepTitle(title: String, subtitle: String) {
    Column {
        Text(title, color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = AppColors.ThemeAccents.surfaceBlue, fontSize = 13.sp)
    }
}

/**
 * One selectable template card. Its fill and border come from [gradient] at low alpha when
 * unselected (0.16 fill, 0.35 border, 1 dp) and at higher alpha when selected (0.42, 0.95, 2 dp).
 * The whole row is clickable with radio-button semantics and calls [onClick]. The body runs
 * through currentComposer.restartable with key -1590627311 and a ScreenContentLambda2 built from
 * the same arguments. [gradient] must hold at least one colour, since first() throws on an empty
 * list.
 */
@Composable
fun TemplateCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    gradient: List<Color>,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) = currentComposer.restartable(-1590627311, ScreenContentLambda2(title, subtitle, icon, gradient, selected, modifier, onClick, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(22.dp)
    val baseColor = gradient.first()
    Row(
        modifier = modifier
            .clip(shape)
            .background(
                Brush.linearGradient(
                    gradient.map { it.copy(alpha = if (selected) 0.42f else 0.16f) }
                )
            )
            .border(
                if (selected) 2.dp else 1.dp,
                Brush.linearGradient(
                    gradient.map { it.copy(alpha = if (selected) 0.95f else 0.35f) }
                ),
                shape,
            )
            .clickable(role = Role.RadioButton, onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon tile uses the gradient at full opacity whether or not the card is selected.
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.linearGradient(gradient)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = Color.White)
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color.White.copy(alpha = 0.75f), fontSize = 13.sp, lineHeight = 17.sp)
        }
        Spacer(Modifier.width(8.dp))
        // Only the selected state carries a content description; the unchecked ring has none.
        Icon(
            if (selected) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
            contentDescription = if (selected) "Выбрано" else null,
            modifier = Modifier.size(24.dp),
            tint = if (selected) Color.White else baseColor.copy(alpha = 0.6f),
        )
    }
}

/**
 * Picks a two-colour gradient by template kind. "booking" and "feedback" each get their own pair,
 * and any other value, null included, gets the default pair. Every list returned has two entries,
 * so TemplateCard's first() finds a colour.
 */
fun gradientFor(kind: String?): List<Color> = when (kind) {
    "booking" -> listOf(Color(0xFF8B5CFF), Color(0xFF5B6CFF))
    "feedback" -> listOf(Color(0xFFFF5FA8), Color(0xFFFF9F43))
    else -> listOf(Color(0xFF18D6F0), Color(0xFF2F7BFF))
}

@Composable
private fun MiniAppCreateCard(onClick: () -> Unit) {
    // A highlighted bot card with a 48 dp plus icon, a title and a hint; the whole row is one
    // button that calls [onClick].
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .botCard(RoundedCornerShape(24.dp), highlighted = true)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BotGradientIcon(Icons.Default.Add, size = 48.dp)
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text("Создать приложение", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(
                "Заявка, запись или отзыв — из образца",
                color = AppColors.ThemeAccents.surfaceBlue,
                fontSize = 13.sp,
            )
        }
    }
}

/**
 * The create dialog: the states that MiniAppCreateDialogContent takes (the step,
 * the template with its texts and fields, the looks, the rule errors the server answers with), and
 * the content in a full-screen dialog. Closing, or the draft once published, calls [onDismiss].
 */
@Composable
fun MiniAppCreateDialog(model: GarrotecViewModel, onDismiss: () -> Unit) {
    // The step index starts at 0, the first entry of stepTitles, and is passed to the content as a
    // holder.
    val step = remember { mutableIntStateOf(0) }
    // The dialog starts on the first template; its texts are copied once and follow a picked one.
    val template = remember { mutableStateOf(ShowcaseTemplates.all.first()) }
    // The title starts empty, so canProceed stays false until the trimmed title reaches two
    // characters.
    val title = remember { mutableStateOf("") }
    val intro = remember { mutableStateOf(template.value.intro) }
    // Only the field labels are kept, as plain strings, so editing them leaves the template's
    // field objects as they are.
    val fields = remember { mutableStateOf(template.value.fields.map { it.label }) }
    val submitLabel = remember { mutableStateOf(template.value.submitLabel) }
    // The look settings start at these string keys, and accent starts null.
    val theme = remember { mutableStateOf("default") }
    val accent = remember { mutableStateOf<Int?>(null) }
    val layout = remember { mutableStateOf("list") }
    val buttonLook = remember { mutableStateOf("filled") }
    // All these holders are remembered, so they start fresh each time the dialog enters
    // composition.
    val rulesErrors = remember { mutableStateOf(emptyList<String>()) }
    // Recomputed on each recomposition from the title. Example: " ab " trims to "ab" (length 2)
    // and passes, while " a " trims to "a" and fails.
    val canProceed = title.value.trim().length >= 2
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // [onDismiss] is passed in both the first and the fourth position. The states go in as
        // holders, not values, so the content's writes reach them, and canProceed picks up a new
        // title on the next recomposition.
        MiniAppCreateDialogContent(onDismiss, canProceed, step, onDismiss, template, intro, fields, submitLabel, title,
            theme, accent, layout, buttonLook, rulesErrors, model)
    }
}

@Composable
fun MiniAppsShowcaseDialog(
    vm: GarrotecViewModel,
    onDismiss: () -> Unit,
) {
    // The clipboard is read from the composition local here and handed to the content.
    val clipboard = LocalClipboardManager.current
    // Each state comes as a remembered holder plus a var delegated to it: the var serves reads and
    // writes in this function, and the holder is what the content receives.
    val submissionsState = remember { mutableStateOf<MiniAppSummary?>(null) }
    var submissionsApp by submissionsState
    val showCreateState = remember { mutableStateOf(false) }
    var showCreate by showCreateState
    val invoiceState = remember { mutableStateOf<MiniAppSummary?>(null) }
    var invoiceApp by invoiceState
    // Remembered at this level rather than inside the invoice block, so the message text is not
    // reset when a different app's invoice opens.
    val invoiceMessage = remember { mutableStateOf("") }
    val filterState = remember { mutableStateOf(MiniAppFilter.ALL) }
    val queryState = remember { mutableStateOf("") }

    // Keyed on Unit, so the list loads once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.loadMyMiniApps() }

    // The dialog's body is MiniAppsShowcaseContent: the top bar with its
    // actions, and the list (ActionHandler mode 3) of the search item, the create card (it opens
    // [showCreateState]) and my apps' rows, whose pills open [submissionsState] and [invoiceState].
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        content = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(-1405187371, true,
            MiniAppsShowcaseContent(onDismiss, vm, clipboard, filterState, queryState, showCreateState as MutableState<Any?>,
                submissionsState as MutableState<Any?>, invoiceState as MutableState<Any?>))),
    )

    // Composed after the showcase dialog, so it opens over it. Its dismiss only clears the flag,
    // and the showcase stays open.
    if (showCreate) {
        MiniAppCreateDialog(vm, onDismiss = { showCreate = false })
    }

    // While invoiceApp is set, this block composes the invoice dialog and runs its loads. Clearing
    // invoiceApp removes the block and cancels its effects.
    invoiceApp?.let { app ->
        // The issue action closes the dialog through [invoiceOpen] once the server took the invoice.
        val invoiceOpen = remember(app) { mutableStateOf(true) }
        // Both loads are keyed on app.appId, so they run again only when the picked app's id
        // changes.
        LaunchedEffect(app.appId) { LoadPayersAction(vm, app) }
        LaunchedEffect(app.appId) { PaymentAccountLoader2(vm).load() }
        // When invoiceOpen turns false, invoiceApp is cleared, which takes the whole invoice block
        // out of composition.
        LaunchedEffect(invoiceOpen.value) { if (!invoiceOpen.value) invoiceApp = null }
        // A payer's label is the username, or the first ten characters of pk when the username is
        // blank; a pk shorter than ten is used whole.
        val payers = vm.invoicePayers.map { hint ->
            val label = if (hint.username.isBlank()) hint.pk.take(10) else hint.username
            InvoicePayer(hint.pk, label)
        }
        // The dismiss lambda clears invoiceApp directly, while the issue action gets
        // invoiceMessage and invoiceOpen as holders, not as values.
        InvoiceIssueDialog(
            app.title,
            "Счёт можно выставить тому, кто уже открывал это приложение.",
            payers,
            vm.invoiceIssuing,
            invoiceMessage.value,
            vm.paymentAccount.connected,
            vm.invoiceLimitMinor,
            { invoiceApp = null },
            IssueInvoiceAction(vm, app, invoiceMessage, invoiceOpen, 2),
        )
    }

    // Composed last, so it sits above the other dialogs; its dismiss clears only submissionsApp.
    submissionsApp?.let { app ->
        MiniAppSubmissionsDialog(vm, app.title, onDismiss = { submissionsApp = null })
    }
}

/**
 * A 46 dp back button that calls [onBack], then a one-line title over at most two subtitle lines,
 * both ellipsized, then [actions]. The weighted column takes the leftover width, so the actions
 * keep their own size.
 */
@Composable
fun MiniAppsTopBar(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    actions: @Composable () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BotCircleButton(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад",
            tint = Color.White,
            size = 46.dp,
            iconSize = 22.dp,
            onClick = onBack,
        )
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = AppColors.ThemeAccents.surfaceBlue, fontSize = 12.sp, lineHeight = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.width(8.dp))
        actions()
    }
}

/**
 * A horizontally scrolling row with one chip per MiniAppFilter entry, in declaration order, each
 * showing how many apps in [list] match it. A chip with a zero count is hidden unless it is ALL or
 * the selected filter, so the selection stays visible after its last app leaves. Example: with two
 * public apps and none disabled, a chip whose count is 0 is drawn only if it is ALL or selected.
 * Tapping a chip calls [onSelect] with that entry, and every count is recomputed on each
 * recomposition.
 */
@Composable
fun miniAppFilterRow(
    list: List<MiniAppSummary>,
    selected: MiniAppFilter,
    onSelect: (MiniAppFilter) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        MiniAppFilter.entries.forEach { filter ->
            val count = list.count { it.matchesFilter(filter) }
            if (filter == MiniAppFilter.ALL || filter == selected || count > 0) {
                val isSel = filter == selected
                val shape = RoundedCornerShape(20.dp)
                Row(
                    modifier = Modifier
                        .height(40.dp)
                        .clip(shape)
                        .background(
                            if (isSel) {
                                Brush.horizontalGradient(
                                    listOf(
                                        AppColors.ThemeAccents.primaryState.copy(alpha = 0.3f),
                                        AppColors.ThemeAccents.accentPink.copy(alpha = 0.3f),
                                    )
                                )
                            } else {
                                Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.03f)))
                            }
                        )
                        .border(
                            1.dp,
                            if (isSel) AppColors.ThemeAccents.primaryState.copy(alpha = 0.7f) else Color.White.copy(alpha = 0.1f),
                            shape,
                        )
                        .clickable(role = Role.Tab) { onSelect(filter) }
                        .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        filter.label,
                        color = if (isSel) Color.White else AppColors.ThemeAccents.surfaceBlue,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "$count",
                        color = if (isSel) AppColors.ThemeAccents.primaryState else AppColors.ThemeAccents.accentLilac,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * One app card. The header holds the stage-coloured tile, the title, the stage chip and, for an
 * active app, an open button; below it sit the opens and reports stats. A disabled app then shows
 * its reason, and an active one the action chips and the visibility switch. None of the six
 * callbacks is reachable from a disabled app's card.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MiniAppRow(
    summary: MiniAppSummary,
    onOpenChange: (Boolean) -> Unit,
    onRevoke: () -> Unit,
    onCopyLink: () -> Unit,
    onOpen: () -> Unit,
    onRequests: () -> Unit,
    onBill: () -> Unit,
) {
    val accent = stageColor(summary)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .botCard(
                RoundedCornerShape(24.dp),
                borderColor = if (summary.disabled) AppColors.ThemeAccents.accentCoral else AppColors.ThemeAccents.cardBorder,
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BotIconTile(Icons.Default.Apps, accent, size = 48.dp)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(summary.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(4.dp))
                StageChip(summary)
            }
            if (!summary.disabled) {
                BotIconButton(Icons.Default.OpenInNew, "Открыть", onOpen, size = 42.dp)
            }
        }
        // IntrinsicSize.Min on the row, together with fillMaxHeight in MiniAppStat, makes both
        // tiles as tall as the taller one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            MiniAppStat("Открытий", "${summary.opens}", AppColors.ThemeAccents.primaryState, Modifier.weight(1f))
            // Reports are shown out of a fixed 3. The colour follows the count: 0 is rose, 1
            // orange, and 2 or more coral.
            MiniAppStat(
                "Жалоб",
                "${summary.reports} из 3",
                if (summary.reports >= 2) AppColors.ThemeAccents.accentCoral else if (summary.reports == 1) AppColors.ThemeAccents.accentOrange else AppColors.ThemeAccents.accentRose,
                Modifier.weight(1f),
            )
        }
        // The reason shows only for a disabled app with a non-blank reason; a disabled app with a
        // blank reason shows just the header and stats.
        if (summary.disabled && summary.disabledReason.isNotBlank()) {
            Text(summary.disabledReason, color = AppColors.ThemeAccents.accentCoral, fontSize = 13.sp)
        }
        if (!summary.disabled) {
            // MiniAppRowActions is built from the same callbacks and summary. FlowRow wraps its
            // chips onto further lines when they do not fit.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = MiniAppRowActions(onOpen, summary, onCopyLink, onRequests, onBill, onRevoke) as @Composable FlowRowScope.() -> Unit,
            )
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Кто видит", color = AppColors.ThemeAccents.accentLilac, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .botPanel(RoundedCornerShape(22.dp))
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Selection follows the stage. "circle" selects the invite segment and
                    // "public" the open one. Any other stage selects neither, so both segments
                    // stay tappable.
                    val p = summary.stage == "public"
                    val c = summary.stage == "circle"
                    // The invite segment calls onOpenChange(false) and the open-to-all segment
                    // calls onOpenChange(true). A selected segment is not clickable, so tapping
                    // the current stage sends nothing.
                    StageSegment("По приглашению", c, Modifier.weight(1f)) { onOpenChange(false) }
                    StageSegment("Открыть всем", p, Modifier.weight(1f)) { onOpenChange(true) }
                }
            }
        }
    }
}

/**
 * A small lilac label over a bold one-line value in [color]. fillMaxHeight lets a parent with
 * intrinsic height stretch the tile.
 */
@Composable
fun MiniAppStat(label: String, value: String, color: Color, modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .botTile()
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(label, color = AppColors.ThemeAccents.accentLilac, fontSize = 12.sp)
        Text(value, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/**
 * The pill text and colour use the same order as stageColor: disabled wins over any stage, then
 * "public", then "circle", and anything else is shown as a draft. Example: a disabled public app
 * reads "Снято" in coral.
 */
@Composable
fun StageChip(summary: MiniAppSummary) {
    BotStatusPill(
        text = when {
            summary.disabled -> "Снято"
            summary.stage == "public" -> "Открытое"
            summary.stage == "circle" -> "По приглашению"
            else -> "Черновик"
        },
        color = stageColor(summary),
    )
}

/**
 * One half of the visibility switch. Selected, it shows a translucent primary-to-pink gradient
 * with a 1 dp border; unselected, it is transparent with no border. Clicks are disabled while it
 * is selected, so [onClick] fires only on a change. Runs through currentComposer.restartable with
 * key -402316785 and a DelegatingComposable of the same arguments.
 */
@Composable
fun StageSegment(
    label: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) = currentComposer.restartable(-402316785, DelegatingComposable(label, selected, modifier, onClick, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = modifier
            .height(38.dp)
            .clip(shape)
            .background(
                if (selected) {
                    Brush.horizontalGradient(
                        listOf(AppColors.ThemeAccents.primaryState.copy(alpha = 0.32f), AppColors.ThemeAccents.accentPink.copy(alpha = 0.32f))
                    )
                } else {
                    Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent))
                }
            )
            .then(
                if (selected) {
                    Modifier.border(1.dp, AppColors.ThemeAccents.primaryState.copy(alpha = 0.6f), shape)
                } else {
                    // then() with the bare Modifier adds nothing, so only the selected segment is
                    // drawn with a border.
                    Modifier
                }
            )
            .clickable(enabled = !selected, role = Role.RadioButton, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (selected) Color.White else AppColors.ThemeAccents.surfaceBlue,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A full-screen dialog whose body is built as MiniAppSubmissionsContent from [title], [onDismiss]
 * and [model] and then invoked. A dismiss request calls [onDismiss].
 */
@Composable
fun MiniAppSubmissionsDialog(
    model: GarrotecViewModel,
    title: String,
    onDismiss: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) { MiniAppSubmissionsContent(title, onDismiss, model)() }
}

/**
 * The filter's ordinal is looked up in the SwitchMappings table, and the number found picks the
 * test. 1 accepts every app, 2 only disabled ones, 3 active "public" apps and 4 active "circle"
 * apps. Any other number accepts active apps whose stage is neither, which groups drafts and
 * unknown stages together. A disabled app matches only under 1 and 2.
 */
fun MiniAppSummary.matchesFilter(filter: MiniAppFilter): Boolean = when (SwitchMappings.`$EnumSwitchMapping$0`[filter.ordinal]) {
    1 -> true
    2 -> disabled
    3 -> !disabled && stage == "public"
    4 -> !disabled && stage == "circle"
    else -> !disabled && stage != "public" && stage != "circle"
}

/**
 * Same order as StageChip: disabled comes first, so a disabled app is coral whatever its stage,
 * and an unknown stage gets surfaceBlue.
 */
private fun stageColor(summary: MiniAppSummary): Color = when {
    summary.disabled -> AppColors.ThemeAccents.accentCoral
    summary.stage == "public" -> AppColors.ThemeAccents.accentMint
    summary.stage == "circle" -> AppColors.ThemeAccents.primaryState
    else -> AppColors.ThemeAccents.surfaceBlue
}

/**
 * The card at the head of the mini-app list that starts a new mini app: a plus tile, a title and a
 * hint; a tap runs [onCreate] (the callers open the create dialog).
 */
@Composable
fun miniAppCreateCard(onCreate: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // The outer 16/6 dp padding comes before clip and clickable, so that margin stays outside the
    // tappable area. The clip, background and border share one 18 dp shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(shape)
            .background(Color.White.copy(alpha = 0.05f))
            .border(1.dp, AppColors.ThemeAccents.surfaceBlue.copy(alpha = 0.45f), shape)
            .clickable(role = Role.Button, onClick = onCreate)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(AppColors.ThemeAccents.surfaceBlue.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no content description; the title text beside it names the action.
            Icon(Icons.Default.Add, contentDescription = null, tint = AppColors.ThemeAccents.surfaceBlue, modifier = Modifier.size(24.dp))
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text("Создать мини-приложение", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("Из шаблона: магазин, запись, опрос", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

// The mini-app showcase pieces (MiniAppsShowcase.kt) as the compiled restart lambdas call them:
// lower-case names, their own composer and changed flags last (fieldLabel: first), colours packed
// in a Long. Each runs the composable in the caller's composer.

fun createStepper(currentStep: Int, composer: Composer, changed: Int) =
    composer.call { CreateStepper(currentStep) }

fun fieldLabel(composer: Composer, changed: Int, text: String) =
    composer.call { FieldLabel(text) }

fun stepTitle(title: String, subtitle: String, composer: Composer, changed: Int) =
    composer.call { StepTitle(title, subtitle) }

/**
 * Passes the seven card arguments unchanged, in TemplateCard's order, and runs it inside
 * [composer].
 */
fun templateCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    gradient: List<Color>,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.call { TemplateCard(title, subtitle, icon, gradient, selected, modifier, onClick) }

/**
 * Runs the showcase dialog inside [composer] with the same view model and dismiss callback.
 */
fun miniAppsShowcaseDialog(vm: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppsShowcaseDialog(vm, onDismiss) }

fun miniAppCreateDialog(model: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppCreateDialog(model, onDismiss) }

/** [MiniAppsTopBar] under its lower-case name (the restart lambdas and the mini-app screens call it so). */
@androidx.compose.runtime.Composable
fun miniAppsTopBar(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    actions: @androidx.compose.runtime.Composable () -> Unit = {},
) = currentComposer.restartable(1763357915, pelvivel.ComposableDispatchLambda(title, subtitle, onBack, actions, 0, 0, 4) as (Composer, Int) -> Unit) {
    // Forwards all four arguments, default actions included, to MiniAppsTopBar. The restart entry
    // uses key 1763357915 with a ComposableDispatchLambda over the same arguments.
    MiniAppsTopBar(title, subtitle, onBack, actions)
}

/**
 * Passes the summary and all six callbacks unchanged, in the same order as MiniAppRow's
 * parameters.
 */
fun miniAppRow(
    summary: MiniAppSummary,
    onOpenChange: (Boolean) -> Unit,
    onRevoke: () -> Unit,
    onCopyLink: () -> Unit,
    onOpen: () -> Unit,
    onRequests: () -> Unit,
    onBill: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.call { MiniAppRow(summary, onOpenChange, onRevoke, onCopyLink, onOpen, onRequests, onBill) }

/**
 * The colour arrives as a Long and is rebuilt with Color(ULong), which reads the bits as a packed
 * Color value, so a colour passed as its value.toLong() comes back as the same colour.
 */
fun miniAppStat(label: String, value: String, color: Long, modifier: Modifier, composer: Composer, changed: Int) =
    composer.call { MiniAppStat(label, value, Color(color.toULong()), modifier) }

/**
 * Runs StageChip for the summary inside [composer].
 */
fun stageChip(summary: MiniAppSummary, composer: Composer, changed: Int) =
    composer.call { StageChip(summary) }

/**
 * Forwards the label, the selection, the modifier and the click action to StageSegment, which
 * itself ignores clicks while selected.
 */
fun stageSegment(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.call { StageSegment(label, selected, modifier, onClick) }

/**
 * Opens the submissions dialog inside [composer], with the same model, title and dismiss callback.
 */
fun miniAppSubmissionsDialog(model: GarrotecViewModel, title: String, onDismiss: () -> Unit, composer: Composer, changed: Int) =
    composer.call { MiniAppSubmissionsDialog(model, title, onDismiss) }
