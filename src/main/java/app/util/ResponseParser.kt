/*
 * Parses server JSON replies into AI result types. parseResponse turns an error reply into an
 * exception and otherwise builds an AiCellAnswer. parseSession rebuilds a Session, with its
 * objects and an empty permitted list, and returns it with the Question to run. Malformed JSON
 * throws JSONException from both.
 */
package app.util

import ai.AiCellAnswer
import ai.AnalysisMode
import ai.ApiException
import ai.Network
import ai.ObjectKind
import ai.Question
import ai.ResponseObject
import ai.Session
import ai.UnavailableException
import app.invite2.ServiceConnections
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

object ResponseParser {
    fun parseResponse(json: String): AiCellAnswer {
        val value = JSONObject(json)
        // An "error" key throws whatever else the reply holds. UnavailableException is used only
        // when "unavailable" is true, otherwise ApiException.
        if (value.has("error"))
            throw if (value.optBoolean("unavailable")) UnavailableException(value.getString("error"))
                  else ApiException(value.getString("error"))
        // A missing objects array gives an empty objectsUsed list.
        val series = value.optJSONArray("objects") ?: JSONArray()
        return AiCellAnswer(
            text = value.optString("text"),
            provider = value.optString("provider"),
            objectsUsed = ArrayList((0 until series.length()).map { series.optString(it) }),
            elapsedMs = value.optLong("ms"),
        )
    }

    fun parseSession(json: String): Pair<Session, Question> {
        val value = JSONObject(json)
        val series = value.optJSONArray("objects") ?: JSONArray()
        // Each object needs an "id" and a "kind" that is an ObjectKind constant name. Otherwise
        // getString or valueOf throws and the whole session parse fails.
        val objects = (0 until series.length()).map { index ->
            val item = series.getJSONObject(index)
            ResponseObject(
                id = item.getString("id"),
                kind = ObjectKind.valueOf(item.getString("kind")),
                label = item.optString("label"),
                text = if (item.has("text")) item.getString("text") else null,
                payload = item.takeIf { it.has("b64") }?.let {
                    // Uses the basic Base64 decoder, so malformed b64 text throws
                    // IllegalArgumentException.
                    Base64.getDecoder().decode(it.getString("b64"))
                },
                chatId = item.optString("chat"),
            )
        }
        // The job carries its expiry, the creation time plus REQUEST_TTL_MS (ServiceConnections.ask).
        val session = Session(
            sessionId = value.optString("session"),
            permitted = emptyList(),
            createdAt = value.optLong("expires_at") - ServiceConnections.REQUEST_TTL_MS,
            networkPolicy = Network.entries.find { it.provider == value.optString("network") }
                ?: Network.NONE,
        ).also { it.objects.addAll(objects) }
        // An unknown network falls back to Network.NONE, but an unknown or missing task aborts
        // with ApiException. A missing expires_at reads as 0, so createdAt becomes minus
        // REQUEST_TTL_MS.
        val task = AnalysisMode.entries.find { it.provider == value.optString("task") }
            ?: throw ApiException("неизвестная задача")
        // A missing "question" yields an empty question text.
        return session to Question(task, value.optString("question"))
    }

}
