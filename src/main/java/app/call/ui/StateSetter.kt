/*
 * Result callback that writes into one state by kind: 0 turns a Boolean into a connected or
 * not-connected text, 1 to 5 store the result as a Message, and any other kind stores the top-left
 * of the element's window bounds.
 */
package app.call.ui

import androidx.compose.ui.layout.boundsInWindow

internal class StateSetter(private val kind: Int, private val state: androidx.compose.runtime.MutableState<Any?>) : Function1<Any?, Any?> { override fun invoke(result: Any?): Any? = when (kind) { 0 -> { state.value = if (result as Boolean) "Скачивается с компьютера" else "Компьютер не подключён"; Unit } 1 -> { state.value = result as su.garrotec.viewmodel.Message; Unit } 2 -> { state.value = result as su.garrotec.viewmodel.Message; Unit } 3 -> { state.value = result as su.garrotec.viewmodel.Message; Unit } 4 -> { state.value = result as su.garrotec.viewmodel.Message; Unit } 5 -> { state.value = result as su.garrotec.viewmodel.Message; Unit } else -> { state.value = (result as androidx.compose.ui.layout.LayoutCoordinates).boundsInWindow().topLeft; Unit } } }
