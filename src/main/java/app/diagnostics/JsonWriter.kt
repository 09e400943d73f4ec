/*
 * Builds compact JSON text by appending to one buffer, with needsComma deciding whether the next
 * name or value needs a leading comma.
 */
package app.diagnostics

import org.json.JSONObject

class JsonWriter {
    val buffer = StringBuilder()
    /**
     * True right after a complete value, object or array; writeName and every opening bracket
     * clear it, so the first element inside and the value after a name get no comma. Example:
     * field(1, "a") then field(true, "b") inside writeObject gives {"a":1,"b":true}.
     */
    private var needsComma = false

    fun field(
        value: Any?,
        name: String,
    ) {
        writeName(name)
        writeValue(value)
    }

    fun objectField(
        name: String,
        block: JsonWriter.() -> Unit,
    ) {
        writeName(name)
        writeObject(block)
    }

    fun array(
        name: String,
        block: JsonWriter.() -> Unit,
    ) {
        writeName(name)
        buffer.append('[')
        needsComma = false
        block()
        buffer.append(']')
        needsComma = true
    }

    fun writeObject(block: JsonWriter.() -> Unit) {
        separate()
        buffer.append('{')
        needsComma = false
        block()
        buffer.append('}')
        needsComma = true
    }

    /**
     * Only Boolean, Int and Long are written bare; any other value, Double included, becomes a
     * quoted string of its toString, and null becomes the literal null.
     */
    fun writeValue(value: Any?) {
        separate()
        buffer.append(
            when (value) {
                null -> "null"
                is Boolean, is Int, is Long -> value.toString()
                else -> JSONObject.quote(value.toString())
            },
        )
        needsComma = true
    }

    private fun writeName(name: String) {
        separate()
        buffer.append(JSONObject.quote(name)).append(':')
        needsComma = false
    }

    private fun separate() {
        if (needsComma) buffer.append(',')
        needsComma = false
    }

    override fun toString(): String = buffer.toString()
}
