package app.ui.compose

import androidx.compose.runtime.MutableState
import app.template.Template
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * The application-side publish of a form mini app (SafetyReportAction's first branch): builds the
 * one-screen descriptor from the [template] and the texts the user entered ([title], [intro], the
 * [fields] labels, [submitLabel]) in the fixed [accent], [layout] and [buttonLook], and publishes it
 * through the application's API. Once the server accepts it, [published] turns true, so the next tap
 * only closes the dialog. The last parameter is the unused continuation slot of the compiled lambda.
 */
class SubmitTask(
    private val template: MutableState<*>,
    private val app: GarrotecApplication,
    private val accent: String,
    private val layout: String,
    private val buttonLook: String,
    private val title: MutableState<*>,
    private val intro: MutableState<*>,
    private val fields: MutableState<*>,
    private val published: MutableState<*>,
    private val submitLabel: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val template = template.value as Template
        val title = (title.value as String).trim()
        val about = (intro.value as String).trim()
        // The same limits as the view-model path: trimmed labels, no blank ones, at most eight.
        val labels = (fields.value as List<String>).map { it.trim() }.filter { it.isNotEmpty() }.take(8)
        val submit = (submitLabel.value as String).trim().ifEmpty { template.submitLabel }
        val blocks = JSONArray()
        if (about.isNotEmpty()) blocks.put(JSONObject().put("kind", "text").put("text", about).put("style", "lead"))
        if (labels.isNotEmpty()) {
            val formFields = JSONArray()
            labels.forEach { label ->
                formFields.put(JSONObject().put("kind", if (label.equals("телефон", ignoreCase = true)) "phone" else "text").put("label", label))
            }
            blocks.put(JSONObject().put("kind", "form").put("fields", formFields))
        }
        blocks.put(
            JSONObject().put("kind", "buttons").put("look", buttonLook).put(
                "buttons",
                JSONArray()
                    .put(JSONObject().put("label", submit).put("action", "submit"))
                    .put(JSONObject().put("label", "Написать автору").put("action", "contact"))
            )
        )
        val screen = JSONObject().put("title", title).put("layout", layout).put("blocks", blocks)
        val project = JSONObject()
            .put("title", title)
            .put("about", template.about)
            .put("start", "главный")
            .put("accent", accent)
            .put("screens", JSONObject().put("главный", screen))
        val response = withContext(Dispatchers.IO) { runCatching { app.garrotecApi.miniappPublish(project, "") }.getOrNull() }
        if (response != null && (response.optBoolean("ok") || response.optBoolean("success"))) {
            (published as MutableState<Boolean>).value = true
        }
    }
}
