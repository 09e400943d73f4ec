/*
 * Renders a full-screen, multi-step wizard for building a mini app from a showcase template, with
 * the caller owning every piece of form state. The shared stepIndex chooses which body runs: step
 * 0 picks a template and edits the title and intro, step 1 edits form fields and the button label,
 * and any later step picks the look over a live sample. A fixed footer moves between steps and, on
 * the last entry of stepTitles, offers the create-draft action. Edits flow back through small
 * action objects that each wrap one of the passed MutableState holders, and rule violations are
 * read back from rulesErrorsState into a warning panel under whichever step is showing.
 */
package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material.icons.filled.SmartButton
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.Title
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.lios.ChatActionLambda
import ui.chat.IndexStepperAction
import app.template.ShowcaseTemplates
import app.template.Template
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * All MutableState parameters belong to the caller, so values survive this composable leaving and
 * re-entering composition; canProceed is likewise computed outside and only gates the forward and
 * create buttons here.
 */
@Composable
fun MiniAppCreateDialogContent(
    onDismiss: () -> Unit,
    canProceed: Boolean,
    stepIndex: MutableIntState,
    onCreateDraft: () -> Unit,
    sampleState: MutableState<Template>,
    descriptionState: MutableState<String>,
    fieldsState: MutableState<List<String>>,
    buttonTextState: MutableState<String>,
    titleState: MutableState<String>,
    nameState: MutableState<String>,
    selectedIndexState: MutableState<Int?>,
    secondaryTextState: MutableState<String>,
    tertiaryTextState: MutableState<String>,
    rulesErrorsState: MutableState<List<String>>,
    viewModel: GarrotecViewModel
) {
    fullScreenDialogWindow()
    // System back runs the same onDismiss as the top-bar back arrow and the close action, so every
    // exit path is a single callback.
    BackHandler(onBack = onDismiss)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        BotsBackdrop(null)
        // Padding for the union of system bars and IME keeps the content clear of both, and
        // because the middle column takes the remaining weight, the footer buttons stay visible
        // above the keyboard.
        Column(
            Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.ime)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The subtitle is rebuilt on each recomposition from stepIndex; for example, index 1
            // with four step titles reads "Шаг 2 из 4 · " followed by stepTitles[1].
            miniAppsTopBar(
                title = "Новое приложение",
                subtitle = buildString {
                    append("Шаг ")
                    // stepIndex is zero-based, so one is added to show a one-based step number.
                    append(stepIndex.intValue + 1)
                    append(" из ")
                    append(stepTitles.size)
                    append(" · ")
                    // stepIndex must stay within the indices of stepTitles, or this lookup throws
                    // while composing.
                    append(stepTitles[stepIndex.intValue])
                },
                onBack = onDismiss,
                actions = androidx.compose.runtime.internal.rememberComposableLambda(-536214655, true, CloseButton(onDismiss)) as @Composable () -> Unit,
            )
            CreateStepper(stepIndex.intValue)

            // weight(1f) lets this column take all height left between the stepper and the footer,
            // and verticalScroll lets long field lists or the look picker scroll inside that
            // space.
            Column(
                Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Step 0: template and texts, step 1: form fields, later steps: appearance
                when (stepIndex.intValue) {
                    0 -> {
                        StepTitle(
                            "Что будет делать приложение",
                            "Строение берётся у образца — вы правите только слова.",
                        )
                        // One card per showcase template; the icon is chosen by id ("booking" and
                        // "feedback" get their own icons, any other id falls back to the
                        // assignment icon), and the card is marked selected when its id equals the
                        // current sample's id. The click action is remembered per template so each
                        // card keeps a stable handler across recompositions.
                        ShowcaseTemplates.templates.forEach { tpl ->
                            TemplateCard(
                                title = tpl.name,
                                subtitle = tpl.about,
                                icon = when (tpl.id) {
                                    "booking" -> Icons.Default.EventAvailable
                                    "feedback" -> Icons.Default.RateReview
                                    else -> Icons.Default.Assignment
                                },
                                gradient = gradientFor(tpl.id),
                                selected = tpl.id == sampleState.value.id,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = remember(tpl) { ChatActionLambda(tpl, sampleState, descriptionState, fieldsState, buttonTextState, 11) as () -> Unit },
                            )
                        }
                        FieldLabel("Название")
                        // The setter is remembered without keys, so it keeps wrapping the same
                        // titleState holder for as long as this step stays composed; the
                        // 64-character limit is handed to the field.
                        BotGlassField(
                            titleState.value,
                            remember { TextStateSetter(25, titleState) },
                            icon = Icons.Default.Title,
                            placeholder = "Например, «Запись к мастеру»",
                            maxLength = 64,
                        )
                        FieldLabel("Первая строка")
                        // The intro field is multi-line with a 300-character limit, unlike the
                        // single-line title above.
                        BotGlassField(
                            descriptionState.value,
                            remember { TextStateSetter(26, descriptionState) },
                            icon = Icons.Default.TextFields,
                            placeholder = "Что увидит человек сверху",
                            maxLength = 300,
                            singleLine = false,
                        )
                    }
                    1 -> {
                        StepTitle("Поля формы", "Пустые поля не попадут в приложение. До восьми полей.")
                        // One row per entry in the current field list, with the numbered badge and
                        // placeholder both using the one-based position, e.g. index 2 shows "3"
                        // and "Поле 3".
                        for ((i, field) in fieldsState.value.withIndex()) {
                            val label = "Поле ${i + 1}"
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The badge gradient comes from the selected template's id, so
                                // numbering colours follow the template picked in step 0.
                                Box(
                                    Modifier.size(32.dp).clip(CircleShape)
                                        .background(Brush.linearGradient(gradientFor(sampleState.value.id)))
                                        .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = "${i + 1}",
                                        color = Color.White,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                                Spacer(Modifier.width(10.dp))
                                // The setter is remembered per index i, so each row holds its own
                                // handler for its position in fieldsState; if rows shift, the
                                // handler for a given index is reused rather than rebuilt.
                                BotGlassField(
                                    field,
                                    remember(i) { ListItemSetter(fieldsState, i, 1) },
                                    modifier = Modifier.weight(1f),
                                    placeholder = label,
                                    maxLength = 60,
                                )
                                // The remove button appears only while there is more than one
                                // field, so this button can never take the list below one entry.
                                if (fieldsState.value.size > 1) {
                                    Spacer(Modifier.width(8.dp))
                                    BotCircleButton(
                                        icon = Icons.Default.Close,
                                        contentDescription = "Убрать поле",
                                        onClick = remember(i) { RemoveItemAction(fieldsState, i, 2) as () -> Unit },
                                        tint = Palette.accentGray,
                                        size = 38.dp,
                                    )
                                }
                            }
                        }
                        // The add pill is hidden once the list reaches eight entries, matching the
                        // up-to-eight limit stated in the step hint; with seven fields it still
                        // shows, with eight it does not.
                        if (fieldsState.value.size < 8) {
                            BotGlassPill(
                                text = "Добавить поле",
                                onClick = remember { StateUpdateAction(3, fieldsState) as () -> Unit },
                                modifier = Modifier.fillMaxWidth(),
                                icon = Icons.Default.Add,
                            )
                        }
                        // The button label goes through the same kind of remembered setter as the
                        // text fields in step 0, with a 40-character limit.
                        FieldLabel("Надпись на кнопке")
                        BotGlassField(
                            buttonTextState.value,
                            remember { TextStateSetter(20, buttonTextState) },
                            icon = Icons.Default.SmartButton,
                            placeholder = "Отправить",
                            maxLength = 40,
                        )
                    }
                    else -> {
                        // Any stepIndex other than 0 and 1 lands here, so every step past the
                        // first two shows this appearance picker.
                        StepTitle("Оформление", "Облик, оттенок и вид кнопок — и сразу образец.")
                        Column(Modifier.fillMaxWidth().botGlass().padding(14.dp)) {
                            val shotTitle = nameState.value
                            val si = selectedIndexState.value
                            val ss = secondaryTextState.value
                            val ts = tertiaryTextState.value
                            // Blank inputs fall back to the template's own text for the preview;
                            // for example, a title of only spaces makes the sample show
                            // sampleState's name instead.
                            val nm = titleState.value.ifBlank { sampleState.value.name }
                            val iPh = descriptionState.value.ifBlank { sampleState.value.intro }
                            val btn = buttonTextState.value.ifBlank { sampleState.value.submitLabel }
                            // The four look setters are remembered once each, every one bound to
                            // its own state holder, and are handed to the picker as its change
                            // callbacks.
                            val onst = remember { TextStateSetter(21, nameState) }
                            val onsi = remember { TextStateSetter(22, selectedIndexState) }
                            val onss = remember { TextStateSetter(23, secondaryTextState) }
                            val onts = remember { TextStateSetter(24, tertiaryTextState) }
                            // The picker gets the current look values plus the resolved sample
                            // texts, so the preview reflects step 0 and step 1 edits even when the
                            // user left them blank.
                            MiniAppLookPicker(
                                theme = shotTitle,
                                hue = si,
                                layout = ss,
                                buttonLook = ts,
                                onTheme = onst,
                                onAccent = onsi,
                                onLayout = onss,
                                onButtonLook = onts,
                                sampleTitle = nm,
                                sampleText = iPh,
                                sampleButton = btn,
                                showTitle = false,
                            )
                        }
                        Text(
                            "Приложение появится черновиком: его видите только вы. " +
                                "Открыть его другим можно в «Моих приложениях».",
                            color = Palette.accentGray, fontSize = 13.sp,
                        )
                    }
                }
                // The warning panel is outside the step switch, so any entries in rulesErrorsState
                // appear under whichever step is open, one bullet per entry.
                if (rulesErrorsState.value.isNotEmpty()) {
                    Column(
                        Modifier.fillMaxWidth()
                            .botGlass(RoundedCornerShape(18.dp), tint = warmColor)
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text("Правила не пропустили:", color = warmColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        for (rc in rulesErrorsState.value) {
                            Text("• " + rc, color = warmColor, fontSize = 13.sp)
                        }
                    }
                }
            }

            // The footer sits outside the scrolling column, so its buttons stay at the bottom
            // regardless of scroll position.
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back pill is only offered after the first step; both footer actions share
                // stepIndex and are remembered once.
                if (stepIndex.intValue > 0) {
                    BotGlassPill(
                        text = "Назад",
                        onClick = remember { IndexStepperAction(stepIndex, 4) as () -> Unit },
                        height = 54.dp,
                        modifier = Modifier.weight(0.7f),
                    )
                }
                // Until the last entry of stepTitles is reached the forward button is shown, gated
                // by canProceed; on the last step it is replaced by the create-draft button.
                if (stepIndex.intValue < stepTitles.lastIndex) {
                    BotGradientButton(
                        text = "Продолжить",
                        onClick = remember { IndexStepperAction(stepIndex, 5) as () -> Unit },
                        enabled = canProceed,
                        modifier = Modifier.weight(1f),
                    )
                } else {
                    // While viewModel.miniAppLoading is true the label switches to a publishing
                    // message and the button is disabled, so it cannot be pressed again
                    // mid-request.
                    BotGradientButton(
                        text = if (viewModel.miniAppLoading) "Публикуем…" else "Создать черновик",
                        onClick = remember(viewModel, onCreateDraft) {
                            // The action receives every form state, rulesErrorsState and
                            // onCreateDraft, and is rebuilt only when viewModel or onCreateDraft
                            // change; whatever it puts into rulesErrorsState is shown by the
                            // warning panel above.
                            SafetyReportAction(
                                viewModel, rulesErrorsState, sampleState, titleState,
                                descriptionState, fieldsState, buttonTextState, nameState,
                                selectedIndexState, secondaryTextState, tertiaryTextState, onCreateDraft,
                            )
                        },
                        enabled = canProceed && !viewModel.miniAppLoading,
                        modifier = Modifier.weight(1f),
                        icon = Icons.Default.CheckCircle,
                    )
                }
            }
            // On the first step an empty string still lays out one line of text, so the footer
            // height stays the same whether or not the "at least two characters" hint is visible.
            if (stepIndex.intValue == 0) {
                Text(
                    if (canProceed) "" else "Название — хотя бы два знака",
                    color = Palette.accentLilac, fontSize = 12.sp,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
