package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MiniAppInvoice

/**
 * The item content of the invoices dialog's two lists (GalleryLazyColumnBuilder): kind 0 an invoice
 * I pay ([InvoiceListItem], with the review and refund ids), kind 1 one I issued ([InvoiceItemContent],
 * with the refund id, where its title line marks it).
 */
@Suppress("UNCHECKED_CAST")
internal class InvoiceRowsContent private constructor(
    private val kind: Int,
    private val invoices: ArrayList<MiniAppInvoice>,
    private val nowSec: Double,
    private val viewModel: GarrotecViewModel,
    private val first: MutableState<String?>,
    private val second: MutableState<String?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    constructor(invoices: ArrayList<Any?>, nowSec: Double, viewModel: GarrotecViewModel, reviewId: MutableState<String?>, refundId: MutableState<String?>) :
        this(0, invoices as ArrayList<MiniAppInvoice>, nowSec, viewModel, reviewId, refundId)

    constructor(invoices: ArrayList<Any?>, nowSec: Double, viewModel: GarrotecViewModel, refundId: MutableState<String?>) :
        this(1, invoices as ArrayList<MiniAppInvoice>, nowSec, viewModel, refundId, refundId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) = composer.emit {
        if (kind == 0) scope.InvoiceListItem(invoices, nowSec, viewModel, first, second, index)
        // InvoiceItemContent hands the state only to InvoiceStateAction kind 1, which works on the id.
        else InvoiceItemContent(invoices, nowSec, viewModel, second as MutableState<Boolean>)(scope, index)
    }
}
