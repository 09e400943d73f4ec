/*
 * Routes one picker or dialog result into three shared MutableState slots, with the integer
 * resultState fixing both how the incoming argument is cast and which slot gets what. Modes 0 and
 * 1 store a non-null Uri in flagState and set a status text that depends on whether bodyState
 * already holds a ByteArray. Mode 2 turns that stored Uri into a UriMediaSource once the Boolean
 * argument is true. Mode 3 takes a pair of strings, modes 5 and 6 take an Int, and every other
 * mode takes a String.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.camera2.UriMediaSource

class AttachmentPickerCallback(
    val flagState: MutableState<Any?>,
    val bodyState: MutableState<Any?>,
    val valueState: MutableState<Any?>,
    val resultState: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        fun imageUploadError() {
            flagState.value = p1 as String
            bodyState.value = ""
            valueState.value = null
        }

        fun update() {
            flagState.value = p1 as String
            bodyState.value = ""
            valueState.value = false
        }

        // Each mode's cast must match what its caller passes; a value of the wrong type throws
        // ClassCastException here instead of being ignored.
        when (resultState) {
            0 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    flagState.value = uri
                    // For example, if bodyState holds photo bytes the text reads "Фото и видео
                    // прикреплены", and if it holds null it reads "Видео прикреплено".
                    valueState.value = if ((bodyState.value as ByteArray?) != null) "Фото и видео прикреплены" else "Видео прикреплено"
                }
            }

            1 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    flagState.value = uri
                    valueState.value = if ((bodyState.value as ByteArray?) != null) "Фото и видео прикреплены" else "Видео прикреплено"
                }
            }

            2 -> {
                val selected = p1 as Boolean
                // This only acts if a Uri was stored earlier by mode 0 or 1; otherwise the
                // confirmation changes nothing.
                val value = flagState.value as Uri?
                if (selected && value != null) {
                    bodyState.value = true
                    valueState.value = UriMediaSource(value)
                }
            }

            3 -> {
                val data = p1 as Pair<*, *>?
                if (data == null) {
                    // On a null pair only the message is set, and bodyState and valueState keep
                    // their earlier values.
                    flagState.value = "Это не файл копии ключа Garrotec"
                } else {
                    bodyState.value = data.first as String
                    valueState.value = data.second as String
                    flagState.value = ""
                }
            }

            // This differs from the else branch only in clearing valueState to null rather than
            // setting it to false.
            4 -> imageUploadError()
            5 -> {
                flagState.value = p1 as Int
                bodyState.value = true
                valueState.value = false
            }

            6 -> {
                flagState.value = p1 as Int
                bodyState.value = true
                valueState.value = false
            }

            else -> update()
        }

    }
}
