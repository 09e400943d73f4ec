/*
 * Fetches the submissions of one mini app, turns each into a MiniAppSubmission and publishes the
 * list on the main thread, raising the loading flag first. No jsonOk check is made, so a response
 * without a submissions array yields an empty list. Exceptions go to ExceptionActionRunner with
 * 15.
 */
package su.garrotec.viewmodel

import org.json.JSONArray
import org.json.JSONObject

class GarrotecViewModelLoadMiniAppSubmissionsClosure(
    private val viewModel: GarrotecViewModel,
    private val appId: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.main {
            viewModel.setMiniAppLoading(true)
        }

        try {

            val response = viewModel.api.miniappSubmissions(appId)

            val arr: JSONArray = response.optJSONArray("submissions") ?: JSONArray()

            val list = ArrayList<MiniAppSubmission>()

            for (i in 0 until arr.length()) {

                // Non-object entries are skipped, and an entry without a values object gets an
                // empty map.
                val obj: JSONObject = arr.optJSONObject(i) ?: continue
                val valuesObj: JSONObject = obj.optJSONObject("values") ?: JSONObject()

                val values = mutableMapOf<String, String>()
                // Every value is read with optString, so numbers or nested objects are stored in
                // their string form.
                valuesObj.keys().asSequence().forEach { k ->
                    values[k] = valuesObj.optString(k)
                }

                list.add(
                    MiniAppSubmission(
                        id = obj.optLong("id"),
                        senderPk = obj.optString("sender_pk"),
                        screen = obj.optString("screen"),
                        createdAt = obj.optDouble("created_at", 0.0),
                        values = values,
                    )
                )
            }

            viewModel.main {
                // The flag is cleared and the list is stored in the same main-thread block, so
                // both changes apply together.
                viewModel.setMiniAppLoading(false)
                viewModel.setMiniAppSubmissions(list)
            }

        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 15) as () -> Unit)
        }
    }
}
