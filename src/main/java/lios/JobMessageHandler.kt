/*
 * Handles what = 1 messages: it parses the "job" string into prompt and system text, gets an
 * answer, and replies to replyTo with what = 2, carrying JSON under "answer".
 */
package lios

import android.os.Bundle
import android.os.Handler
import android.os.Message
import ai.AiResultJsonWriter
import ai.ApiException
import ai.Clock
import app.diagnostics.JsonWriter
import app.util.ResponseParser
import transport.ChannelActionCache

/** Runs a job received in a message (what = 1) and replies with the answer (what = 2). */
class JobMessageHandler : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            val payload = msg.data.getString("job").orEmpty()
            val provider = ChannelActionCache(25)
            val clock = Clock
            // Every failure becomes an ok=false JSON object, so a reply is still sent; the message
            // of an ApiException is passed through even when it is null.
            val answer = try {
                val (prompt, system) = ResponseParser.parseSession(payload)
                val ai = ChannelActionCache(provider, clock).answer(prompt, system)
                JsonWriter().apply {
                    writeObject(AiResultJsonWriter(ai, 0))
                }.toString()
            } catch (e: ApiException) {
                JsonWriter().apply {
                    writeObject { field(name = "ok", value = false); field(name = "error", value = e.message) }
                }.toString()
            } catch (e: Exception) {
                JsonWriter().apply {
                    writeObject { field(name = "ok", value = false); field(name = "error", value = e.message ?: "unknown") }
                }.toString()
            }
            // Send failures are swallowed, and with no replyTo nothing is sent.
            runCatching {
                msg.replyTo?.send(Message.obtain(null, 2).apply {
                    data = Bundle().apply { putString("answer", answer) }
                })
            }
        }
        // Returns true for any what value, so other messages count as handled.
        return true
    }
}
