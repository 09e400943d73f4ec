/*
 * Calls one view-model invoice operation with the captured invoice's id, chosen by the kind field.
 * The id is read from the invoice at click time, not at construction. Kinds 0 and 4 check the
 * invoice, 1 and 5 cancel it, and 3 pays it. Kind 2 and every other value apply a refund.
 */
package app.ui.compose;

/** Runs a view-model action on the invoice id; kind selects the action. */
public final class MiniAppInvoiceAction implements kotlin.jvm.functions.Function0 {
	public final int kind;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final su.garrotec.viewmodel.MiniAppInvoice invoice;
	public MiniAppInvoiceAction(su.garrotec.viewmodel.GarrotecViewModel viewModel, su.garrotec.viewmodel.MiniAppInvoice invoice, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.invoice = invoice;
	}
	@Override
	public Object invoke() {
		// Pairs of kinds map to the same operation, so callers may reuse either number of a pair;
		// any value outside 0 to 5 falls through to the refund.
		switch (kind) {
			case 0: {
				String id = invoice.getInvoiceId();
				viewModel.checkMiniAppInvoice(id);
				return kotlin.Unit.INSTANCE;
			}
			case 1: {
				String id = invoice.getInvoiceId();
				viewModel.cancelMiniAppInvoice(id);
				return kotlin.Unit.INSTANCE;
			}
			case 2: {
				String id = invoice.getInvoiceId();
				viewModel.applyMiniAppRefund(id);
				return kotlin.Unit.INSTANCE;
			}
			case 3: {
				String id = invoice.getInvoiceId();
				viewModel.payMiniAppInvoice(id);
				return kotlin.Unit.INSTANCE;
			}
			case 4: {
				String id = invoice.getInvoiceId();
				viewModel.checkMiniAppInvoice(id);
				return kotlin.Unit.INSTANCE;
			}
			case 5: {
				String id = invoice.getInvoiceId();
				viewModel.cancelMiniAppInvoice(id);
				return kotlin.Unit.INSTANCE;
			}
			default: {
				String id = invoice.getInvoiceId();
				viewModel.applyMiniAppRefund(id);
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
