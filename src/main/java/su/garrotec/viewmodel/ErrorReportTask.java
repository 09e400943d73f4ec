/*
 * Defers reporting a load failure to the view model, carrying the message and exception captured
 * at construction. classId picks which of three failure handlers receives them, and each call
 * returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ErrorReportTask implements Function0 {
    public final Exception error;
    public final String message;
    public final int classId;
    public final GarrotecViewModel viewModel;

    public ErrorReportTask(GarrotecViewModel garrotecViewModel, String message, Exception error, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.message = message;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 calls channelGroupMessagesLoadFailed and 1 calls channelGroupsLoadFailed. Every other
        // value, including negatives, calls channelPostsLoadFailed.
        switch (this.classId) {
            case 0:
                {
                    Exception exc = this.error;
                    this.viewModel.channelGroupMessagesLoadFailed(this.message, exc); return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    Exception exc = this.error;
                    this.viewModel.channelGroupsLoadFailed(this.message, exc); return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    Exception exc = this.error;
                    this.viewModel.channelPostsLoadFailed(this.message, exc); return kotlin.Unit.INSTANCE;
                }
        }
    }
}
