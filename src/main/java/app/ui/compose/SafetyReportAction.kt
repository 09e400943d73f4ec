/*
 * Acts as a click handler with two modes, set in branch by the public constructor that built it.
 * Mode 0 calls onDone if the visible flag is already true; otherwise it starts a SubmitTask in the
 * given coroutine scope, passing the application object and the shared form states. Mode 1 clears
 * the results list, reads the form states, builds a one-screen project description as JSON and
 * hands it to the view model's publishMiniApp together with a UiActionHandler made from onDone and
 * the results state. Fields are typed loosely so both modes fit one class, and invoke casts them
 * back per mode.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.template.Template
import ui.lios.UiActionHandler
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.publishMiniApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The same slots hold different things per mode. In mode 0, scope is a CoroutineScope, visible is
 * a Boolean state and theme is the application. In mode 1, scope is the view model, visible is the
 * results list state, and theme, accent, layout and buttonLook are states rather than strings.
 */
class SafetyReportAction private constructor(
    val branch: Int,
    val onDone: () -> Unit,
    val scope: Any,
    val visible: MutableState<*>,
    val template: MutableState<*>,
    val title: MutableState<*>,
    val intro: MutableState<*>,
    val fields: MutableState<*>,
    val submitLabel: MutableState<*>,
    val theme: Any,
    val accent: Any,
    val layout: Any,
    val buttonLook: Any,
) : () -> Unit {
    /**
     * Mode 0 constructor: accent, layout and buttonLook are fixed strings captured now, and theme
     * receives the application.
     */
    constructor(
        visible: MutableState<Boolean>,
        template: MutableState<*>,
        title: MutableState<*>,
        intro: MutableState<*>,
        fields: MutableState<*>,
        submitLabel: MutableState<*>,
        accent: String,
        layout: String,
        buttonLook: String,
        onDone: () -> Unit,
        scope: CoroutineScope,
        application: GarrotecApplication,
    ) : this(
        branch = 0,
        onDone = onDone,
        scope = scope,
        visible = visible,
        template = template,
        title = title,
        intro = intro,
        fields = fields,
        submitLabel = submitLabel,
        theme = application,
        accent = accent,
        layout = layout,
        buttonLook = buttonLook,
    )

    /**
     * Mode 1 constructor: results goes into the visible slot and model into scope. Every styling
     * value is a state that is read only when invoke runs, so edits made before the click are
     * picked up.
     */
    constructor(
        model: GarrotecViewModel,
        results: MutableState<*>,
        template: MutableState<*>,
        title: MutableState<*>,
        intro: MutableState<*>,
        fields: MutableState<*>,
        submitLabel: MutableState<*>,
        theme: MutableState<*>,
        accent: MutableState<*>,
        layout: MutableState<*>,
        buttonLook: MutableState<*>,
        onDone: () -> Unit,
    ) : this(
        branch = 1,
        onDone = onDone,
        scope = model,
        visible = results,
        template = template,
        title = title,
        intro = intro,
        fields = fields,
        submitLabel = submitLabel,
        theme = theme,
        accent = accent,
        layout = layout,
        buttonLook = buttonLook,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (branch) {
            0 -> {
                // When the flag is already true, the action only finishes through onDone.
                // Otherwise the submit task is launched, and this call returns without waiting for
                // it.
                if ((visible as MutableState<Boolean>).value) {
                    onDone()
                } else {
                    val task = SubmitTask(
                        template,
                        theme as GarrotecApplication,
                        accent as String,
                        layout as String,
                        buttonLook as String,
                        title,
                        intro,
                        fields,
                        visible,
                        submitLabel,
                        null,
                    )
                    (scope as CoroutineScope).launch(block = task)
                }
            }
            else -> {
                // Results are cleared before any state is read or cast. If a cast below throws,
                // the old results are already gone.
                val emptyResults = emptyList<Any?>()
                (visible as MutableState<List<Any?>>).value = emptyResults
                // Each state must hold exactly the cast type, or a ClassCastException is thrown
                // before anything is published. Only the accent state may hold null.
                val template = template.value as Template
                val title = title.value as String
                val about = intro.value as String
                val fieldLabels = fields.value as List<String>
                val submitText = submitLabel.value as String
                val themeName = (theme as MutableState<*>).value as String
                val accentColor = (accent as MutableState<*>).value as Int?
                val layoutName = (layout as MutableState<*>).value as String
                val look = (buttonLook as MutableState<*>).value as String
                // Labels are trimmed, blanks are dropped, and then at most eight are kept, in that
                // order. For [" Имя ", "", "Телефон"], spec is ["Имя", "Телефон"], and the empty
                // entry does not count toward the eight. With twelve non-blank labels, only the
                // first eight remain.
                val spec = fieldLabels
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .take(8)
                // Blocks are added in a fixed order: the optional lead text, then the optional
                // form, then the buttons block, which is always present. An empty intro and no
                // fields still yield one block.
                val blocks = JSONArray().apply {
                    if (about.isNotBlank()) {
                        put(
                            JSONObject()
                                .put("kind", "text")
                                .put("text", about.trim())
                                .put("style", "lead")
                        )
                    }
                    if (spec.isNotEmpty()) {
                        put(
                            JSONObject().put("kind", "form").put(
                                "fields",
                                JSONArray().apply {
                                    // A label equal to телефон in any letter case becomes a phone
                                    // input. For example, "Телефон" gets kind phone, and every
                                    // other label gets kind text.
                                    spec.forEach { field ->
                                        put(
                                            JSONObject()
                                                .put(
                                                    "kind",
                                                    if (field.equals("телефон", ignoreCase = true))
                                                        "phone" else "text"
                                                )
                                                .put("label", field)
                                        )
                                    }
                                }
                            )
                        )
                    }
                    put(
                        JSONObject()
                            .put("kind", "buttons")
                            .put("look", look)
                            .put("buttons", JSONArray().apply {
                                // A blank submit label falls back to the template's submitLabel.
                                // The contact button is always added after the submit button.
                                put(
                                    JSONObject()
                                        .put(
                                            "label",
                                            submitText.trim().ifEmpty { template.submitLabel }
                                        )
                                        .put("action", "submit")
                                )
                                put(
                                    JSONObject()
                                        .put("label", "Написать автору")
                                        .put("action", "contact")
                                )
                            })
                    )
                }
                // The title is trimmed here and again in the project object, so both carry the
                // same text.
                val screen = JSONObject()
                    .put("title", title.trim())
                    .put("layout", layoutName)
                    .put("blocks", blocks)
                // The only screen is stored under the key "главный", and start below names the
                // same key, so the two strings must stay equal.
                val screens = JSONObject().put(
                    "главный",
                    screen
                )
                // Accent is written only when it is non-null, so a missing accent leaves the key
                // out instead of storing null. The publish result goes to a UiActionHandler that
                // holds onDone and the results state; invoke itself never calls onDone in this
                // mode.
                val projectTree = JSONObject()
                    .put("title", title.trim())
                    .put("about", template.about)
                    .put("start", "главный")
                    .put("theme", themeName)
                    .apply { accentColor?.let { put("accent", it) } }
                    .put("screens", screens)
                (scope as GarrotecViewModel).publishMiniApp(
                    projectTree,
                    onResult = UiActionHandler(5, onDone, visible),
                )
            }
        }
    }
}
