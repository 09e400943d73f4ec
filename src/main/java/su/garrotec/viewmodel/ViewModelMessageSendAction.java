package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

/**
 * Captures every argument for a single deferred completeSend call. There is no kind switch, so
 * each instance has exactly one behaviour.
 */
public final class ViewModelMessageSendAction implements Function0 {
    public final boolean flag;
    public final String text;
    public final String secondText;
    public final boolean secondFlag;
    public final GarrotecViewModel viewModel;
    public final String thirdText;
    public final long value;
    public final String sender;

    public ViewModelMessageSendAction(boolean flag, String text, String secondText, boolean secondFlag, GarrotecViewModel garrotecViewModel, String thirdText, long value, String sender) {
        this.flag = flag;
        this.text = text;
        this.secondText = secondText;
        this.secondFlag = secondFlag;
        this.viewModel = garrotecViewModel;
        this.thirdText = thirdText;
        this.value = value;
        this.sender = sender;
    }

    /**
     * Arguments are forwarded in constructor order, so reordering fields or parameters would
     * silently swap the two booleans or the four strings.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean flag = this.flag;
        String text = this.text;
        String secondText = this.secondText;
        boolean secondFlag = this.secondFlag;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        String thirdText = this.thirdText;
        return GarrotecViewModelSendMessage1Kt.prepareOutgoingText(flag, text, secondText, secondFlag, garrotecViewModel, thirdText, this.value, this.sender);
    }
}
