/*
 * A three-argument callback that casts two Strings and a Boolean and returns
 * GarrotecViewModelChannelAdminsKt.handleTextPairResult called with the captured view model and
 * those values. A null third argument throws NullPointerException on unboxing.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function3;

public final class StringFlagStep implements Function3 {
    public final GarrotecViewModel viewModel;

    public StringFlagStep(GarrotecViewModel garrotecViewModel) {
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object first, Object second, Object third) {
        String firstText = (String) first;
        String secondText = (String) second;
        boolean booleanValue = ((Boolean) third).booleanValue();
        return GarrotecViewModelChannelAdminsKt.handleTextPairResult(this.viewModel, firstText, secondText, booleanValue);
    }
}
