/*
 * Click callback whose action depends on variant, with the holder, source and viewModel slots
 * reinterpreted by casts for each case. Variant 0 hands a media item to MediaOpener on the
 * transfer executor, 1 edits a selection or opens an item, and any other value pays an invoice or
 * puts it into state.
 */
package app.call.ui

import app.ui.compose.GalleryItem
import app.sync.MediaItem

internal class ClickAction(private val variant: Int, private val state: androidx.compose.runtime.MutableState<Any?>, private val holder: Any?, private val source: Any?, private val viewModel: Any?) : Function0<Any?> { override fun invoke(): Any? = when (variant) {
        0 -> { val picture = source as MediaItem; val ctx = viewModel as android.content.Context; app.link.TransferManager.executor.execute(app.tasks.TaggedRunnable(11, MediaOpener(picture, ctx, state, holder as androidx.compose.runtime.MutableState<Any?>), picture.id)); Unit }
        1 -> {
        val selection = state
        if ((selection.value as Set<*>).isNotEmpty()) {
            // A copy is toggled and stored back as a new set: with {a, b} selected, clicking b
            // leaves {a}, and clicking c gives {a, b, c}.
            @Suppress("unchecked_cast") val chosen = (selection.value as Set<String>).toMutableSet().apply { val key = source as String; if (key in this) remove(key) else add(key) }
            selection.value = chosen.toSet()
        } else {
            (holder as androidx.compose.runtime.MutableState<Any?>).value = viewModel as GalleryItem
        }
        Unit
    }
        else -> { val lookup = source as app.garrotec.payment.TrustLookup; val status = lookup.status; if (status == app.garrotec.payment.AccessStatus.ACTIVE) (viewModel as su.garrotec.viewmodel.GarrotecViewModel).payMiniAppInvoice((holder as su.garrotec.viewmodel.MiniAppInvoice).invoiceId) else state.value = holder as su.garrotec.viewmodel.MiniAppInvoice; Unit }
    }
constructor(source: app.garrotec.payment.TrustLookup, viewModel: su.garrotec.viewmodel.GarrotecViewModel, invoice: su.garrotec.viewmodel.MiniAppInvoice, state: androidx.compose.runtime.MutableState<Any?>) : this(2, state, invoice, source, viewModel) }
