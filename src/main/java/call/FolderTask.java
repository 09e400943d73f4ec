/*
 * Runs one side effect on a single string payload, chosen by kind. Kinds 0 and 1 both ask the
 * ringtone player to stop if it matches the payload. Kind 2 writes the payload as the chat_folders
 * setting of the transfer client. Kind 3 removes the payload's item from the client and
 * republishes the client's media list as the pending items. Kind 4 and any other kind delete the
 * checkpoint file for the payload. In kinds 2 and above a Throwable is caught into a Result
 * failure and not rethrown, so run does not pass those errors on to its executor.
 */
package call;

import android.content.Context;

import app.link.TransferManager;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import lios.LiosRuntime;

public final class FolderTask implements Runnable {
    public final int kind;
    /**
     * Used as a ringtone match key for kinds 0 and 1, a setting value for kind 2, an item to
     * remove for kind 3, and a checkpoint name for the others.
     */
    public final String payload;

    public FolderTask(String payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String tts = payload;
        switch (kind) {
            case 0 :
                RingtonePlayer.INSTANCE.stopIfMatches(tts);
                return;
            case 1 :
                RingtonePlayer.INSTANCE.stopIfMatches(tts);
                return;
            case 2 :
                Context context = TransferManager.INSTANCE.getAppContext();
                Object result;
                try {
                    Result.Companion companion = Result.Companion;
                    TransferManager.getClient().setSetting("chat_folders", tts);
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    Result.Companion companion2 = Result.Companion;
                    result = ResultKt.createFailure(th);
                }
                // On success result is Unit, which is not a Result.Failure, so no exception is
                // extracted.
                Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (exceptionOrNull != null) {
                    exceptionOrNull.getMessage();
                }
                return;
            case 3 :
                Context context2 = TransferManager.INSTANCE.getAppContext();
                try {
                    Result.Companion companion4 = Result.Companion;
                    // The removal comes before getMedia so that the republished list no longer
                    // holds the removed item.
                    TransferManager.getClient().remove(tts);
                    ArrayList list = TransferManager.getClient().getMedia();
                    TransferManager.INSTANCE.getPendingItems().setValue(list);
                    return;
                } catch (Throwable th2) {
                    Result.Companion companion5 = Result.Companion;
                    ResultKt.createFailure(th2);
                    return;
                }
            case 4 :
                LiosRuntime liosRuntime = LiosRuntime.instance;
                try {
                    Result.Companion companion6 = Result.Companion;
                    // File.delete reports failure by returning false, not by throwing, so a file
                    // that is missing or cannot be deleted is not caught here.
                    LiosRuntime.checkpointFile(tts).delete();
                    return;
                } catch (Throwable th3) {
                    Result.Companion companion7 = Result.Companion;
                    ResultKt.createFailure(th3);
                    return;
                }
            default :
                LiosRuntime liosRuntime2 = LiosRuntime.instance;
                try {
                    Result.Companion companion8 = Result.Companion;
                    LiosRuntime.checkpointFile(tts).delete();
                    return;
                } catch (Throwable th4) {
                    Result.Companion companion9 = Result.Companion;
                    ResultKt.createFailure(th4);
                    return;
                }
        }
    }
}
