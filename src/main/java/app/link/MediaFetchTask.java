/*
 * Runs one of two fetches for a message through the forwarder's view model and passes the shared
 * AtomicReference and CountDownLatch into the callback it supplies, so a caller can wait on the
 * latch and then read the reference. Mode 0 loads the message's media, and any other mode
 * downloads the message's document to a file.
 */
package app.link;

import ui.lios.UiActionHandler;

import app.ui.compose.ActionCallback2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

public final class MediaFetchTask implements Runnable {
    public final int mode;
    public final MessageForwarder appController;
    public final Message message;
    public final AtomicReference result;
    public final CountDownLatch latch;

    public MediaFetchTask(MessageForwarder appController, Message message, AtomicReference atomicReference, CountDownLatch countDownLatch, int mode) {
        this.mode = mode;
        this.appController = appController;
        this.message = message;
        this.result = atomicReference;
        this.latch = countDownLatch;
    }

    public final void run() {
        switch (this.mode) {
            case 0: {
                GarrotecViewModel garrotecViewModel = this.appController.viewModel;
                Message message = this.message;
                String id = message.getId();
                String videoId = message.getVideoId();
                // Uses videoId unless it is blank (empty or whitespace only), in which case it
                // falls back to getMediaVideoId; the progress callback ignores its done and total
                // values and only returns Unit.
                garrotecViewModel.loadMedia(id, StringsKt.isBlank(videoId) ? message.getMediaVideoId() : videoId,
                        (kotlin.jvm.functions.Function2<Long, Long, kotlin.Unit>) (done, total) -> kotlin.Unit.INSTANCE, (kotlin.jvm.functions.Function1) new ActionCallback2(28, this.result, this.latch));
                return;
            }
            default:
                this.appController.viewModel.downloadChatDocumentToFile(this.message.getDocId(),
                        (kotlin.jvm.functions.Function2) new UiActionHandler(10, this.result, this.latch));
                return;
        }
    }
}
