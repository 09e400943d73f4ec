/*
 * Packs five small composable bodies into one Function3 class that picks a body by kind and reads
 * a differently typed target for each: a payment request, a click callback, a JSON object, a list
 * of invoices, or an optional trust mark. invoke casts the composer argument and dispatches to one
 * body. Every body repeats the same skip check and trace bracketing around its content. The caller
 * must pair each kind with a target of the matching type, because each body casts target without
 * checking and a mismatch throws ClassCastException.
 */
package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.garrotec.payment.TrustMark
import app.theme.AppColors
import org.json.JSONObject
import su.garrotec.viewmodel.MiniAppInvoice

/**
 * target is typed Any? so that one class can serve all five bodies; kind alone decides how it is
 * cast.
 */
class TrustIconLambda(
    val target: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ): Any? = (composerArg as Composer).call {
        // Kinds 0 to 3 each pick their own body; any other value, negatives included, falls
        // through to the registry button.
        when (kind) {
            0 -> invokeBotPaymentButton(
                scopeArg = scopeArg,
                composerArg = composerArg,
                intArg = intArg,
            )

            1 -> invokeFolderStripItem(
                scopeArg = scopeArg,
                composerArg = composerArg,
                intArg = intArg,
            )

            2 -> invokeSafetyReason(
                scopeArg = scopeArg,
                composerArg = composerArg,
                intArg = intArg,
            )

            3 -> invokeInvoiceSourceLabel(
                scopeArg = scopeArg,
                composerArg = composerArg,
                intArg = intArg,
            )

            else -> invokeRegistryButton(
                scopeArg = scopeArg,
                composerArg = composerArg,
                intArg = intArg,
            )
        }
    }

    @Composable
    private fun invokeBotPaymentButton(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ) {
        val composer = composerArg as Composer
        // intArg arrives as Any? and is cast to Int; when it reports no changed input and the
        // composer can skip, the existing text is kept.
        if (((intArg as Int) and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    310090205,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.BotPaymentDialog.<anonymous>.<anonymous> (GarrotecPelviVel.kt:788)",
                )
            }
            // A checkout URL that is not blank gives the "go to payment" label; an empty or
            // whitespace-only URL gives the "request invoice" label.
            Text(
                text = if (!(target as BotPaymentRequest).checkoutUrl.isBlank()) "Перейти к оплате" else "Запросить счёт",
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    @Composable
    private fun invokeRegistryButton(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ) {
        val composer = composerArg as Composer
        if (((intArg as Int) and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1528276147,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.TrustDetailsDialog.<anonymous>.<anonymous> (TrustMarkUi.kt:252)",
                )
            }
            // The nullable cast lets a null target through: null gives "open registry" and any
            // TrustMark gives "check in registry", both in the primary state color.
            Text(
                text = if ((target as TrustMark?) != null) "Проверить в реестре" else "Открыть реестр",
                color = AppColors.ThemeAccents.primaryState,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    @Composable
    private fun invokeFolderStripItem(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ) {
        val composer = composerArg as Composer
        if (((intArg as Int) and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1327985427,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.ChatFolderStrip.<anonymous>.<anonymous>.<anonymous> (GarrotecChatFolders.kt:164)",
                )
            }
            // target is used directly as the pill's click handler, so the callback supplied for
            // kind 1 runs on each click.
            ChatFolderUi.newFolderPill(onClick = target as () -> Unit, composer = composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    @Composable
    private fun invokeSafetyReason(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ) {
        val composer = composerArg as Composer
        if (((intArg as Int) and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1573537748,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.SafetyCenterDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSafety.kt:142)",
                )
            }
            // optString returns an empty string when the object has no reason key, so the text is
            // then blank instead of failing.
            Text(
                text = (target as JSONObject).optString("reason"),
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    @Composable
    private fun invokeInvoiceSourceLabel(
        scopeArg: Any?,
        composerArg: Any?,
        intArg: Any?,
    ) {
        val composer = composerArg as Composer
        if (((intArg as Int) and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -149032167,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.MiniAppInvoicesDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppInvoices.kt:201)",
                )
            }
            // A specific source label only when every invoice shares one source kind
            val label = when ((target as ArrayList<MiniAppInvoice>).map { invoice ->
                invoice.sourceKind
            }.distinct().singleOrNull()) {
                "app" -> "Выставило моё приложение"
                "bot" -> "Выставил мой бот"
                "channel" -> "Выставил мой канал"
                else -> "Выставил я"
            }
            // The title is chosen by reducing the invoices to their distinct source kinds. For
            // example, ["bot", "bot"] leaves one kind and gives "issued by my bot", while ["app",
            // "bot"], an empty list or an unknown kind gets the generic "issued by me" label.
            MiniAppInvoiceScreens.invoiceSection(
                composer = composer,
                0,
                title = label,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
