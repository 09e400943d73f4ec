/*
 * Builds the safety screens with the Compose runtime API directly: a link button that opens a
 * safety-center dialog, a cases dialog reachable from it, and a report button that opens a report
 * dialog. Each composable opens a restart group and checks a change bitmask to decide whether it
 * can skip. It keeps its screen state in MutableState values remembered in keyed replace groups,
 * and registers an updateScope callback so the runtime can rerun it alone. The two list dialogs
 * start loading once through LaunchedEffect and hand their states, a remembered coroutine scope
 * and the application object to the AlertDialog slot lambdas. loadReports and parseObjectList turn
 * a server JSONObject into list, page, more-flag and message states of the same shape as the cases
 * dialog's.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)
@file:JvmName("SafetyKt")

package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import pelvivel.ClosableLambda
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Shows the cases dialog: it remembers list, paging, selection, form and status states, starts
 * loading once on entering composition, and fills the AlertDialog slots with lambdas that all
 * share those same state objects.
 */
fun SafetyCasesDialog(onDismiss: () -> Unit, composer: Composer, changed: Int) {
    val composer1: Composer = composer.startRestartGroup(10808598)
    // Slot 0 of the bitmask holds onDismiss: when the caller left it uncertain (bits 2 and 4
    // clear), an identity check adds 4 if the lambda instance differs from the last pass and 2 if
    // it is the same. Called with changed = 6, as from SafetyCenterButton, the slot is already set
    // and i1 stays 6.
    val i1 = if ((changed and 6) == 0) (if (composer1.changedInstance(onDismiss)) 4 else 2) or changed else changed
    // Skips only when onDismiss is unchanged and the force bit 1 is clear: with i1 = 6, 6 and 3 is
    // 2, so the previous output is reused while the composer is skipping; i1 = 4 or 7 runs the
    // body.
    if ((i1 and 3) == 2 && composer1.skipping) {
        composer1.skipToGroupEnd()
    } else {
        // Trace events open only while a trace is recording; the traceEventEnd call at the end of
        // this branch must stay paired with this start.
        if (isTraceInProgress()) {
            traceEventStart(10808598, i1, -1, "su.garrotec.ui.screens.SafetyCasesDialog (GarrotecSafety.kt:167)")
        }
        val context = composer1.consume(LocalContext)
        // The cast throws if the application context is not a GarrotecApplication, so this dialog
        // needs that application class at runtime.
        val app = context.applicationContext as GarrotecApplication
        // The coroutine scope is remembered in its own slot before any replace group, so it
        // survives recompositions and is cancelled when this call leaves the composition; the slot
        // lambdas launch their work in it.
        val rememberedScope = composer1.rememberedValue()
        val scope = ((if (rememberedScope == Composer.Empty) {
            CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer1))
                .also { composer1.updateRememberedValue(it) }
        } else {
            rememberedScope
        }) as CompositionScopedCoroutineScopeCanceller).coroutineScope
        // Each state lives in its own replace group with a fixed key, so slot order is identical
        // on every pass and each rememberedValue call returns the state stored by the first pass
        // instead of a fresh one.
        composer1.startReplaceGroup(-1337615311)
        var remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(emptyList<JSONObject>())
            composer1.updateRememberedValue(remembered)
        }
        val items = remembered as MutableState<List<JSONObject>>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337612875)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(0)
            composer1.updateRememberedValue(remembered)
        }
        val page = remembered as MutableState<Int>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337611367)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val hasMore = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337609595)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf<JSONObject?>(null)
            composer1.updateRememberedValue(remembered)
        }
        val selectedCase = remembered as MutableState<JSONObject?>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337607594)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val message = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337606058)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val details = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337604362)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val category = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337602727)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val submitting = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337601096)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            // loading starts true so the dialog is in its loading state before the first fetch
            // finishes; the status text below starts as a fixed, non-empty string.
            remembered = mutableStateOf(true)
            composer1.updateRememberedValue(remembered)
        }
        val loading = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337599393)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026")
            composer1.updateRememberedValue(remembered)
        }
        val statusMessage = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(-1337555130)
        // The loader is rebuilt only when the application instance differs from the one seen last
        // pass; it captures the same remembered states, so whatever it writes is what the slot
        // lambdas read.
        val changedInstance = composer1.changedInstance(app)
        val rememberedLoader = composer1.rememberedValue()
        val loader = if (changedInstance || rememberedLoader == Composer.Empty) {
            val created: suspend CoroutineScope.() -> Unit = { MediaLoadCoroutine2(loading, app, page, items, hasMore, statusMessage) }
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedLoader
        }
        composer1.endReplaceGroup()
        // With Unit as key the effect launches once when the dialog enters composition and is
        // cancelled when it leaves; a loader rebuilt later does not relaunch it.
        LaunchedEffect(Unit, loader as suspend CoroutineScope.() -> Unit, composer1, 6)
        
        composer1.startReplaceGroup(-1337553487)
        // Mask 14 covers onDismiss's slot and 4 means the instance changed, so only then is the
        // wrapper rebuilt. With i1 = 6 from a static caller the test fails and the remembered
        // wrapper is kept.
        val dismissChanged = (i1 and 14) == 4
        val rememberedDismiss = composer1.rememberedValue()
        val dismissRequest = if (dismissChanged || rememberedDismiss == Composer.Empty) {
            // The dismiss-request handler is a ClosableLambda built from onDismiss together with
            // the loading state, remembered until onDismiss changes.
            val created = ClosableLambda(onDismiss, loading, 23)
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedDismiss
        }
        composer1.endReplaceGroup()
        
        // AlertDialog receives the dismiss handler, a confirm slot, a dismiss-button slot, a
        // shared title lambda and a text slot; the confirm and text lambdas get the same states,
        // scope and application, so a change made through one is visible to the other on the next
        // pass.
        AlertDialog(
            dismissRequest as () -> Unit,
            rememberComposableLambda(
                1928353630,
                true,
                SafetyDialogContent(
                    selectedCase,
                    loading,
                    submitting,
                    details,
                    message,
                    category,
                    page,
                    items,
                    hasMore,
                    statusMessage,
                    scope,
                    app
                ),
                composer1,
                54
            ),
            null,
            rememberComposableLambda(
                621211232,
                true,
                DialogButtonContent(onDismiss, loading, selectedCase, 1),
                composer1,
                54
            ),
            null,
            ComposableSingletonsB.lambda12,
            rememberComposableLambda(
                807981283,
                true,
                SafetyCasesComposable(
                    statusMessage,
                    selectedCase,
                    items,
                    loading,
                    message,
                    details,
                    category,
                    submitting,
                    page,
                    hasMore,
                    scope,
                    app
                ),
                composer1,
                54
            ),
            null,
            0L,
            0L,
            0L,
            0L,
            0.0f,
            null,
            composer1,
            1772592,
            0,
            16276
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // endRestartGroup returns a scope when this pass can be invalidated; the update lambda reruns
    // only this function with bit 1 set, so the skip check fails and the body runs again.
    val endRestartGroup = composer1.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope { c, _ -> SafetyCasesDialog(onDismiss, c, updateChangedFlags(changed or 1)) }
    }
}

/**
 * Reading the value inside composition subscribes the caller to later writes of this state.
 */
fun MutableState<Boolean>.readVisibleFlag(): Boolean {
    return value
}

/**
 * The write invalidates every composition that read this state; loadReports uses it to raise and
 * lower the loading flag.
 */
fun writeVisibleFlag(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/**
 * Returns the JSON objects in obj's array under key, in order. A null obj, a missing key or a
 * non-array value give an empty list, and non-object elements are dropped: for
 * {"items":[{"a":1},5,{"b":2}]} and key "items" the result holds the two objects.
 */
fun parseObjectList(key: String, obj: JSONObject?): List<JSONObject> {
    return if (obj != null) obj.optJSONArray(key)?.let { jSONArray ->
        java.util.ArrayList<JSONObject>().let { list ->
            for (i in 0 until jSONArray.length()) {
                // optJSONObject yields null for numbers, strings and JSON null, so only real
                // objects reach the list.
                jSONArray.optJSONObject(i)?.let(list::add)
            }
            list
        }
    } ?: emptyList() else emptyList()
}

/**
 * Shows a link button that opens the safety center; showDialog decides whether any dialog is open
 * and showCases picks between the center dialog and the cases dialog.
 */
fun SafetyCenterButton(composer: Composer, changed: Int) {
    val composer1: Composer = composer.startRestartGroup(-2000306448)
    // This composable has no parameters, so changed can only carry the force bit; a zero value
    // while the composer is skipping means nothing can differ and the whole group is reused.
    if (changed == 0 && composer1.skipping) {
        composer1.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-2000306448, changed, -1, "su.garrotec.ui.screens.SafetyCenterButton (GarrotecSafety.kt:105)")
        }
        composer1.startReplaceGroup(1237908765)
        var remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val showDialog = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1237910557)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val showCases = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1237914461)
        val rememberedClick = composer1.rememberedValue()
        val onClick = if (rememberedClick == Composer.Empty) {
            // A click resets showCases before opening, so the button always opens on the center
            // dialog even if showCases was left true earlier.
            val created: () -> Unit = { showCases.value = false; showDialog.value = true }
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedClick
        }
        composer1.endReplaceGroup()
        // The click handler passed here is the remembered instance, so the button receives the
        // same lambda on every pass.
        settingsLinkButton(
            "\u0426\u0435\u043d\u0442\u0440 \u0431\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0441\u0442\u0438",
            null,
            Icons.Filled.Shield,
            AppColors.ThemeAccents.accentLime,
            0L,
            onClick as () -> Unit,
            composer1,
            1572870,
            50
        )
        // Each branch wraps its handlers in its own pair of keyed replace groups, so the two
        // branches keep separate slots and switching branch drops the other branch's remembered
        // handlers.
        if (showDialog.value) {
            if (showCases.value) {
                composer1.startReplaceGroup(1237916834)
                composer1.startReplaceGroup(1237917392)
                val rememberedClose = composer1.rememberedValue()
                val closeCases = if (rememberedClose == Composer.Empty) {
                    val created = StateSetterAction(22, showCases)
                    composer1.updateRememberedValue(created)
                    created
                } else {
                    rememberedClose
                }
                composer1.endReplaceGroup()
                // Passing 6 marks onDismiss as static in slot 0, so SafetyCasesDialog does not
                // compare the lambda and can skip whenever its own state is unchanged.
                SafetyCasesDialog(closeCases as () -> Unit, composer1, 6)
                composer1.endReplaceGroup()
            } else {
                composer1.startReplaceGroup(1237918571)
                composer1.startReplaceGroup(1237919439)
                val rememberedOpen = composer1.rememberedValue()
                val openCases = if (rememberedOpen == Composer.Empty) {
                    val created = StateSetterAction(23, showCases)
                    composer1.updateRememberedValue(created)
                    created
                } else {
                    rememberedOpen
                }
                composer1.endReplaceGroup()
                composer1.startReplaceGroup(1237920523)
                val rememberedClose = composer1.rememberedValue()
                val closeCenter = if (rememberedClose == Composer.Empty) {
                    val created = StateSetterAction(24, showDialog)
                    composer1.updateRememberedValue(created)
                    created
                } else {
                    rememberedClose
                }
                composer1.endReplaceGroup()
                // 54 is 6 plus 48, marking both lambdas static so SafetyCenterDialog skips its
                // identity checks; both handlers come from remembered slots and are the same
                // instances across passes anyway.
                SafetyCenterDialog(openCases as () -> Unit, closeCenter as () -> Unit, composer1, 54)
                composer1.endReplaceGroup()
            }
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val endRestartGroup = composer1.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope { c, _ -> SafetyCenterButton(c, updateChangedFlags(changed or 1)) }
    }
}

/**
 * Shows the safety center: it loads notices, a message and the loading flag once, and passes
 * scope, application, restriction, loading, details and message to the confirm lambda, onDismiss
 * to the button lambda and onOpenCases to the text lambda.
 */
fun SafetyCenterDialog(onOpenCases: () -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    val composer1: Composer = composer.startRestartGroup(1536389304)
    // Slot 0 (bits 2 and 4) records onOpenCases and slot 1 (bits 16 and 32) records onDismiss,
    // each compared by identity only when the caller left it uncertain.
    var i1 = if ((changed and 6) == 0) (if (composer1.changedInstance(onOpenCases)) 4 else 2) or changed else changed
    if ((changed and 48) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onDismiss)) 32 else 16)
    }
    // Mask 19 is the force bit plus the 'same' bits of both slots; 18 means both lambdas are
    // unchanged or static with no forced run. With the caller's 54, 54 and 19 is 18, so the dialog
    // can be skipped.
    if ((i1 and 19) == 18 && composer1.skipping) {
        composer1.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(1536389304, i1, -1, "su.garrotec.ui.screens.SafetyCenterDialog (GarrotecSafety.kt:116)")
        }
        val context = composer1.consume(LocalContext)
        // As in the cases dialog, the cast throws unless the application class is
        // GarrotecApplication.
        val app = context.applicationContext as GarrotecApplication
        val rememberedScope = composer1.rememberedValue()
        // Remembered first so the scope outlives recompositions and is cancelled with this call's
        // composition.
        val scope = ((if (rememberedScope == Composer.Empty) {
            CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer1))
                .also { composer1.updateRememberedValue(it) }
        } else {
            rememberedScope
        }) as CompositionScopedCoroutineScopeCanceller).coroutineScope
        composer1.startReplaceGroup(2112091083)
        var remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(emptyList<JSONObject>())
            composer1.updateRememberedValue(remembered)
        }
        val notices = remembered as MutableState<List<JSONObject>>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(2112093599)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf<JSONObject?>(null)
            composer1.updateRememberedValue(remembered)
        }
        val restriction = remembered as MutableState<JSONObject?>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(2112095696)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val details = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(2112097234)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            // loading starts true, so the close action and contents see a load in progress until
            // the loader clears it.
            remembered = mutableStateOf(true)
            composer1.updateRememberedValue(remembered)
        }
        val loading = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(2112098937)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026")
            composer1.updateRememberedValue(remembered)
        }
        val message = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(2112101638)
        val appChanged = composer1.changedInstance(app)
        val rememberedLoader = composer1.rememberedValue()
        // Rebuilt only when the application instance changes; it writes into the notices, message
        // and loading states read by the slot lambdas.
        val loader = if (appChanged || rememberedLoader == Composer.Empty) {
            val created: suspend CoroutineScope.() -> Unit = { loadRestrictions(app, notices, message, loading) }
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedLoader
        }
        
        composer1.endReplaceGroup()
        // Keyed on Unit, the load starts once per entry into composition, not on each
        // recomposition.
        LaunchedEffect(Unit, loader as suspend CoroutineScope.() -> Unit, composer1, 6)
        composer1.startReplaceGroup(2112122315)
        // Mask 112 covers slot 1, where 32 means onDismiss changed; only then is the remembered
        // wrapper replaced.
        val dismissChanged = (i1 and 112) == 32
        val rememberedDismiss = composer1.rememberedValue()
        val dismissRequest = if (dismissChanged || rememberedDismiss == Composer.Empty) {
            val created = ClosableLambda(onDismiss, loading, 24)
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedDismiss
        }
        composer1.endReplaceGroup()
        
        AlertDialog(
            dismissRequest as () -> Unit,
            rememberComposableLambda(
                -724022928,
                true,
                SafetyAppealButton(scope, app, restriction, loading, details, message),
                composer1,
                54
            ),
            null,
            rememberComposableLambda(
                -252666578,
                true,
                DialogTextButtonLambda(onDismiss, loading, 1),
                composer1,
                54
            ),
            null,
            ComposableSingletonsB.lambda8,
            rememberComposableLambda(
                454367947,
                true,
                SafetyCenterContent(onOpenCases, loading, message, notices, restriction, details),
                composer1,
                54
            ),
            null,
            0L,
            0L,
            0L,
            0L,
            0.0f,
            null,
            composer1,
            1772592,
            0,
            16276
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val endRestartGroup = composer1.endRestartGroup()
    if (endRestartGroup != null) {
        // The restart callback is built from the original two lambdas and changed, so a rerun
        // starts from the caller's arguments.
        endRestartGroup.updateScope(keyboard.ui.DelegatingComposable(onOpenCases, onDismiss, changed, 3) as (Composer, Int) -> Unit)
    }
}

/**
 * A plain read of the state value, which subscribes the caller when done during composition.
 */
fun readEnabledFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Shows a report control, either a dropdown menu item or an icon button, and composes
 * SafetyReportDialog while its visible state is true. changed1 marks which trailing parameters use
 * defaults: bit 4 evidence, bit 8 asMenuItem, bit 16 compact.
 */
fun SafetyReportButton(kind: String, target: String, evidence: String, asMenuItem: Boolean, compact: Boolean, composer: Composer, changed: Int, changed1: Int) {
    val composer1: Composer = composer.startRestartGroup(-433163546)
    var i2 = if ((changed and 6) == 0) (if (composer1.changed(kind)) 4 else 2) or changed else changed
    if ((changed and 48) == 0) {
        i2 = i2 or (if (composer1.changed(target)) 32 else 16)
    }
    // A defaulted parameter is marked static (384 for slot 2, 3072 for slot 3, 24576 for slot 4)
    // and never compared; otherwise an equality check sets the 'different' or 'same' bit unless
    // the caller already did.
    if ((changed1 and 4) != 0) {
        i2 = i2 or 384
    } else if ((changed and 384) == 0) {
        i2 = i2 or (if (composer1.changed(evidence)) 256 else 128)
    }
    if ((changed1 and 8) != 0) {
        i2 = i2 or 3072
    } else if ((changed and 3072) == 0) {
        i2 = i2 or (if (composer1.changed(asMenuItem)) 2048 else 1024)
    }
    if ((changed1 and 16) != 0) {
        i2 = i2 or 24576
    } else if ((changed and 24576) == 0) {
        i2 = i2 or (if (composer1.changed(compact)) 16384 else 8192)
    }
    var actualEvidence = evidence
    var actualAsMenuItem = asMenuItem
    var actualCompact = compact
    // Mask 9363 is the force bit plus the 'same' bit of all five slots; 9362 means none changed.
    // Example: unchanged kind and target (2, 16), defaulted evidence (384), unchanged asMenuItem
    // and compact (1024, 8192) sum to 9618, and 9618 and 9363 is 9362, so the group is skipped.
    if ((i2 and 9363) == 9362 && composer1.skipping) {
        composer1.skipToGroupEnd()
    } else {
        // Defaults are applied only when the body runs: empty evidence, an icon button instead of
        // a menu item, and the non-compact size.
        if ((changed1 and 4) != 0) {
            actualEvidence = ""
        }
        if ((changed1 and 8) != 0) {
            actualAsMenuItem = false
        }
        if ((changed1 and 16) != 0) {
            actualCompact = false
        }
        if (isTraceInProgress()) {
            traceEventStart(-433163546, i2, -1, "su.garrotec.ui.screens.SafetyReportButton (GarrotecSafety.kt:23)")
        }
        composer1.startReplaceGroup(1022683204)
        var remembered = composer1.rememberedValue()
        // The visible state is also recreated when slot 1 reads 32, meaning target differs from
        // the last pass, so a dialog opened for one target closes when the control is reused for
        // another.
        if ((i2 and 112) == 32 || remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        
        val visible = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        
        if (actualAsMenuItem) {
            composer1.startReplaceGroup(1638470130)
            // The control is disabled for a blank target such as "" or "  ".
            val itemEnabled = target.isNotBlank()
            val text = ComposableSingletonsB.lambda1
            composer1.startReplaceGroup(1022690153)
            // The click handler is rebuilt whenever visible is a new state object, which happens
            // after a target change, so it stays bound to the state currently in use.
            val changedState = composer1.changed(visible)
            val rememberedClick = composer1.rememberedValue()
            val onClick = if (changedState || rememberedClick == Composer.Empty) {
                val created = StateSetterAction(19, visible)
                composer1.updateRememberedValue(created)
                created
            } else {
                rememberedClick
            }
            
            composer1.endReplaceGroup()
            
            DropdownMenuItem(
                text,
                onClick as () -> Unit,
                null,
                ComposableSingletonsB.lambda2,
                null,
                itemEnabled,
                null,
                null,
                null,
                composer1,
                3078,
                468
            )
            composer1.endReplaceGroup()
        } else {
            composer1.startReplaceGroup(1638690540)
            val itemEnabled = target.isNotBlank()
            // Compact buttons are 28 dp square, others 48 dp.
            val modifier = Modifier.size(Dp(if (actualCompact) 28f else 48f))
            composer1.startReplaceGroup(1022693033)
            val changedState = composer1.changed(visible)
            val rememberedClick = composer1.rememberedValue()
            val onClick = if (changedState || rememberedClick == Composer.Empty) {
                val created = StateSetterAction(20, visible)
                composer1.updateRememberedValue(created)
                created
            } else {
                rememberedClick
            }
            
            composer1.endReplaceGroup()
            
            IconButton(
                onClick as () -> Unit,
                modifier,
                itemEnabled,
                null,
                null,
                rememberComposableLambda(
                    393338501,
                    true,
                    ReportIconContent(actualCompact),
                    composer1,
                    54
                ),
                composer1,
                196608,
                24
            )
            composer1.endReplaceGroup()
        }
        
        // The dialog exists only while visible is true; its dismiss handler is bound to the same
        // visible state and is rebuilt along with it.
        if (visible.value) {
            composer1.startReplaceGroup(1022702986)
            val changedState = composer1.changed(visible)
            val rememberedDismiss = composer1.rememberedValue()
            val onDismiss = if (changedState || rememberedDismiss == Composer.Empty) {
                val created = StateSetterAction(21, visible)
                composer1.updateRememberedValue(created)
                created
            } else {
                rememberedDismiss
            }
            
            composer1.endReplaceGroup()
            
            // i2 and 1022 forwards the bits of slots 0 to 2 (kind, target, evidence) and leaves
            // slot 3 at zero, so SafetyReportDialog checks onDismiss itself; a defaulted evidence
            // arrives marked static (384).
            SafetyReportDialog(kind, target, actualEvidence, onDismiss as () -> Unit, composer1, i2 and 1022)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val endRestartGroup = composer1.endRestartGroup()
    if (endRestartGroup != null) {
        // The restart callback captures the resolved values, which after a run with defaults are
        // the defaults themselves, plus the original changed and changed1.
        endRestartGroup.updateScope(
            keyboard.ui.ComposeKeyboardAction(kind, target, actualEvidence, actualAsMenuItem, actualCompact, changed, changed1) as (Composer, Int) -> Unit
        )
    }
}

/**
 * Shows the report form: category, comment, checked, sending, status and sent states are
 * remembered here and shared by the confirm, dismiss-button and text lambdas, which also get kind,
 * target, evidence and onDismiss.
 */
fun SafetyReportDialog(kind: String, target: String, evidence: String, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    val composer1 = composer.startRestartGroup(-511114008)
    var i1 = if ((changed and 6) == 0) (if (composer1.changed(kind)) 4 else 2) or changed else changed
    if ((changed and 48) == 0) {
        i1 = i1 or (if (composer1.changed(target)) 32 else 16)
    }
    if ((changed and 384) == 0) {
        i1 = i1 or (if (composer1.changed(evidence)) 256 else 128)
    }
    if ((changed and 3072) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onDismiss)) 2048 else 1024)
    }
    // Mask 1171 is the force bit plus the 'same' bits of the four slots; 1170 means kind, target,
    // evidence and onDismiss are all unchanged and the form can be skipped.
    if ((i1 and 1171) == 1170 && composer1.skipping) {
        composer1.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-511114008, i1, -1, "su.garrotec.ui.screens.SafetyReportDialog (GarrotecSafety.kt:38)")
        }
        val context = composer1.consume(LocalContext)
        // The cast throws unless the application class is GarrotecApplication.
        val app = context.applicationContext as GarrotecApplication
        val rememberedScope = composer1.rememberedValue()
        val scope = ((if (rememberedScope == Composer.Empty) {
            CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composer1))
                .also { composer1.updateRememberedValue(it) }
        } else {
            rememberedScope
        }) as CompositionScopedCoroutineScopeCanceller).coroutineScope
        // Each pair maps a category code to its label; the list is rebuilt on every pass and
        // passed to the text lambda, while the category state holds one of the codes.
        val categories = listOf(
            "scam" to "\u041c\u043e\u0448\u0435\u043d\u043d\u0438\u0447\u0435\u0441\u0442\u0432\u043e",
            "spam" to "\u0421\u043f\u0430\u043c",
            "threats" to "\u0423\u0433\u0440\u043e\u0437\u044b",
            "harassment" to "\u0422\u0440\u0430\u0432\u043b\u044f",
            "illegal" to "\u0417\u0430\u043f\u0440\u0435\u0449\u0451\u043d\u043d\u044b\u0439 \u043a\u043e\u043d\u0442\u0435\u043d\u0442, \u0432 \u0442\u043e\u043c \u0447\u0438\u0441\u043b\u0435 \u0432\u0440\u0435\u0434 \u0434\u0435\u0442\u044f\u043c",
            "other" to "\u0414\u0440\u0443\u0433\u043e\u0435"
        )
        
        composer1.startReplaceGroup(1896880819)
        var remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            // The form opens with the first code, scam, selected.
            remembered = mutableStateOf("scam")
            composer1.updateRememberedValue(remembered)
        }
        val category = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1896882575)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val comment = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1896884210)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val checked = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1896885842)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val sending = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1896887535)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf("")
            composer1.updateRememberedValue(remembered)
        }
        val status = remembered as MutableState<String>
        composer1.endReplaceGroup()
        composer1.startReplaceGroup(1896889074)
        remembered = composer1.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer1.updateRememberedValue(remembered)
        }
        val sent = remembered as MutableState<Boolean>
        composer1.endReplaceGroup()
        
        composer1.startReplaceGroup(1896891306)
        // Mask 7168 covers slot 3; 2048 means onDismiss is a new instance, which rebuilds the
        // wrapper that ties it to the sending state.
        val dismissChanged = (i1 and 7168) == 2048
        val rememberedDismiss = composer1.rememberedValue()
        val dismissRequest = if (dismissChanged || rememberedDismiss == Composer.Empty) {
            val created = ClosableLambda(onDismiss, sending, 25)
            composer1.updateRememberedValue(created)
            created
        } else {
            rememberedDismiss
        }
        composer1.endReplaceGroup()
        
        // The confirm lambda receives every form state plus kind, target, evidence, onDismiss,
        // scope and application; the dismiss-button lambda receives onDismiss with sent and
        // sending; the text lambda receives the categories and the editable states.
        AlertDialog(
            dismissRequest as () -> Unit,
            rememberComposableLambda(
                553388336,
                true,
                SafetyDialogContent(sending, sent, category, comment, checked, status, kind, target, evidence, onDismiss, scope, app),
                composer1,
                54
            ),
            null,
            rememberComposableLambda(
                1415221938,
                true,
                DialogButtonContent(onDismiss, sent, sending, 2),
                composer1,
                54
            ),
            null,
            ComposableSingletonsB.lambda4,
            rememberComposableLambda(
                -1586994955,
                true,
                @Composable { SafetyReportContent(categories, evidence, sent, category, sending, comment, checked, status) },
                composer1,
                54
            ),
            null,
            0L,
            0L,
            0L,
            0L,
            0.0f,
            null,
            composer1,
            1772592,
            0,
            16276
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val endRestartGroup = composer1.endRestartGroup()
    if (endRestartGroup != null) {
        // The rerun passes the same four arguments with bit 1 set so the body is not skipped.
        endRestartGroup.updateScope { c, _ -> SafetyReportDialog(kind, target, evidence, onDismiss, c, updateChangedFlags(changed or 1)) }
    }
}

fun readOpenFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Loads one page of cases starting at startPage and publishes it into the given states; the
 * loading flag is raised before the request and lowered after either outcome.
 */
suspend fun loadReports(
    loadingState: MutableState<Boolean>,
    application: GarrotecApplication,
    pageState: MutableState<Int>,
    reportsState: MutableState<List<JSONObject>>,
    moreState: MutableState<Boolean>,
    messageState: MutableState<String>,
    startPage: Int
) {
    writeVisibleFlag(loadingState, true)
    // The fetch runs on the IO dispatcher, and the function resumes in the caller's context before
    // any state is written.
    val result = withContext(Dispatchers.IO) { FetchSafetyCases(application, startPage) } as JSONObject?
    if (result != null && result.optBoolean("success")) {
        // The page number is stored only on success, so after a failed request pageState still
        // holds the last page that loaded.
        pageState.value = startPage
        // The list is replaced, not appended, so each call shows just its page; an absent or
        // non-array "items" field gives an empty list.
        reportsState.value = parseObjectList("items", result)
        // A missing "more" field reads as false, which marks the end of paging.
        moreState.value = result.optBoolean("more")
        // An empty page gets a fixed notice text; a non-empty one clears the message.
        messageState.value = if (reportsState.value.isEmpty()) "Запросов объяснений нет" else ""
    } else {
        // On failure the previous list and more flag stay as they were and only the message
        // changes to an error text.
        messageState.value = "Не удалось загрузить запросы. Проверьте подключение и версию сервера."
    }
    writeVisibleFlag(loadingState, false)
}
