/*
 * Defers a send, encrypt, upload or publish outcome. invoke hands the captured callback to the
 * view model method chosen by index and returns Unit, whatever that method does with the callback.
 * The task holds no other state and passes the callback unchanged, so the handler alone decides
 * what value the callback receives and when.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the send or publish step chosen by index, passing the view model and callback.
public final class SendActionTask implements Function0 {

    /**
     * Index is positional and taken as given; 29 and above, and negatives, reach onE2eeKeyMissing.
     */
    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function1 callback;

    public SendActionTask(GarrotecViewModel viewModel, int index, Function1 callback) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Each case returns Unit right after its handler, so nothing a handler returns reaches the
        // caller of invoke.
        switch (index) {
            case 0: {
                this.viewModel.onPollFailed(this.callback); return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.reportFolderError(this.callback); return Unit.INSTANCE;
            }
            case 2: {
                this.viewModel.onSharedEncryptFailed(this.callback); return Unit.INSTANCE;
            }
            case 3: {
                this.viewModel.onBlankRoomCode(this.callback); return Unit.INSTANCE;
            }
            case 4: {
                // Similar-sounding outcomes have separate handlers at separate indices: 4 and 17
                // for encryption, 20 and 25 for sending, 14 and 23 for size, and 21, 26 and the
                // default for a missing key. An index must not be swapped for a look-alike.
                this.viewModel.onEncryptFailed(this.callback); return Unit.INSTANCE;
            }
            case 5: {
                // Cases 5 to 16 cover file, text, post, cover, photo and video steps, each with
                // its own method, so the kind of media and the failing stage together pick the
                // index.
                this.viewModel.failFileUpload(this.callback); return Unit.INSTANCE;
            }
            case 6: {
                this.viewModel.failTextEncrypt(this.callback); return Unit.INSTANCE;
            }
            case 7: {
                this.viewModel.failPostEncrypt(this.callback); return Unit.INSTANCE;
            }
            case 8: {
                this.viewModel.failCoverCompress(this.callback); return Unit.INSTANCE;
            }
            case 9: {
                this.viewModel.failPhotoEncrypt(this.callback); return Unit.INSTANCE;
            }
            case 10: {
                this.viewModel.failCoverEncrypt(this.callback); return Unit.INSTANCE;
            }
            case 11: {
                this.viewModel.failCoverUpload(this.callback); return Unit.INSTANCE;
            }
            case 12: {
                this.viewModel.failPhotoCompress(this.callback); return Unit.INSTANCE;
            }
            case 13: {
                this.viewModel.failPhotoUpload(this.callback); return Unit.INSTANCE;
            }
            case 14: {
                this.viewModel.failVideoTooLarge(this.callback); return Unit.INSTANCE;
            }
            case 15: {
                this.viewModel.failVideoEncrypt(this.callback); return Unit.INSTANCE;
            }
            case 16: {
                this.viewModel.failVideoUploadState(this.callback); return Unit.INSTANCE;
            }
            case 17: {
                this.viewModel.onEncryptionFailed(this.callback); return Unit.INSTANCE;
            }
            case 18: {
                this.viewModel.onPrepareFailed(this.callback); return Unit.INSTANCE;
            }
            case 19: {
                this.viewModel.onDecryptFailed(this.callback); return Unit.INSTANCE;
            }
            case 20: {
                this.viewModel.onSendFailed(this.callback); return Unit.INSTANCE;
            }
            case 21: {
                this.viewModel.onPeerKeyMissing(this.callback); return Unit.INSTANCE;
            }
            case 22: {
                this.viewModel.onDocumentEncryptFailed(this.callback); return Unit.INSTANCE;
            }
            case 23: {
                this.viewModel.failTooLarge(this.callback); return Unit.INSTANCE;
            }
            case 24: {
                this.viewModel.finishSuccess(this.callback); return Unit.INSTANCE;
            }
            case 25: {
                this.viewModel.failSend(this.callback); return Unit.INSTANCE;
            }
            case 26: {
                this.viewModel.failNoKey(this.callback); return Unit.INSTANCE;
            }
            case 27: {
                this.viewModel.failLoad(this.callback); return Unit.INSTANCE;
            }
            case 28: {
                this.viewModel.failSentNotDelivered(this.callback); return Unit.INSTANCE;
            }
            default: {
                this.viewModel.onE2eeKeyMissing(this.callback); return Unit.INSTANCE;
            }
        }
    }
}
