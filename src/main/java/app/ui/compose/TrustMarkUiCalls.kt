/*
 * A stateless singleton whose members each pass their arguments unchanged to one top-level
 * function and return its result, so no call order matters. @JvmStatic on every member lets Java
 * call them as static methods of TrustMarkUi.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustRequest

/**
 * The Знак доверия pieces under one name, for the callers that reach them as `TrustMarkUi.x` (Java
 * statics and Kotlin alike). The work is done by the top-level functions of TrustMarkUi.kt.
 */
object TrustMarkUi {
    @JvmStatic
    fun statusText(lookup: TrustLookup, subject: String, canAct: Boolean, request: TrustRequest? = null): String =
        app.ui.compose.statusText(lookup, subject, canAct, request)

    /**
     * The result may be null when the top-level statusStyle gives no style for that status.
     */
    @JvmStatic
    fun statusStyle(status: AccessStatus): TintedShortIcon? = app.ui.compose.statusStyle(status)

    @JvmStatic
    fun formatDate(seconds: Double): String = formatTrustDate(seconds)

    @JvmStatic
    @Composable
    fun infoRow(label: String, value: String) = TrustLine(label, value)

    @JvmStatic
    @Composable
    fun trustChip(lookup: TrustLookup, modifier: Modifier) = TrustChip(lookup, modifier)

    @JvmStatic
    @Composable
    fun trustStrip(lookup: TrustLookup, canAct: Boolean, modifier: Modifier, request: TrustRequest?, onClick: () -> Unit) =
        TrustStrip(lookup, canAct, modifier, request, onClick)

    /**
     * trustActionLine and infoRow both reach TrustLine, choosing different overloads by their
     * parameter lists.
     */
    @JvmStatic
    @Composable
    fun trustActionLine(lookup: TrustLookup, canAct: Boolean, modifier: Modifier, request: TrustRequest?, onClick: () -> Unit) =
        TrustLine(lookup, canAct, modifier, request, onClick)

    /**
     * onAction defaults to null only for Kotlin callers. Java callers must pass it.
     */
    @JvmStatic
    @Composable
    fun trustDetailsDialog(lookup: TrustLookup, subject: String, canAct: Boolean, onDismiss: () -> Unit, onAction: (() -> Unit)? = null) =
        TrustDetailsDialog(lookup, subject, canAct, onDismiss, onAction)
}
