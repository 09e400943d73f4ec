/*
 * Packs one of nine actions into a Function0. The constructors fill three untyped slots plus a
 * view model slot, and invoke casts each slot to the type its index needs before calling the view
 * model or a helper. Index 8, and any value outside 0 to 7, returns the result of updateMessage;
 * every other index returns Unit. Slot types are checked only by those casts, so a mismatch shows
 * up as ClassCastException when invoke runs, not at construction.
 */
package su.garrotec.viewmodel;

import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Set;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import app.channelpost.ChannelPostFile;
import app.garrotec.payment.TrustRequest;

// Runs one of several actions; what each slot holds depends on index.
public final class MultiActionTask implements Function0 {

    public final int index;
    public final Object first; // index-dependent role
    /**
     * Despite its name, for index 2 this slot holds a Function2 rather than a GarrotecViewModel.
     */
    public final Object viewModel; // index-dependent role
    public final Object second; // index-dependent role
    public final Object third; // index-dependent role

    /**
     * The caller supplies the index. Here third is typed Function2, which matches the casts in
     * cases 1 and 7.
     */
    public MultiActionTask(Object first, GarrotecViewModel viewModel, Object second, Function2 third, int index) {
        this.index = index;
        this.first = first;
        this.viewModel = viewModel;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes index 5 and stores reaction in second, story in first and json in third. For example,
     * reaction "like" later becomes onReactionSent("like", story, json).
     */
    public MultiActionTask(String reaction, GarrotecViewModel viewModel, Story story, JSONObject json) {
        this.index = 5;
        this.second = reaction;
        this.viewModel = viewModel;
        this.first = story;
        this.third = json;
    }

    /**
     * Fixes index 4. The callback goes to second, the items to first and the story to third, the
     * slots case 4 reads them from.
     */
    public MultiActionTask(Function1 callback, List items, GarrotecViewModel viewModel, Story story) {
        this.index = 4;

        this.second = callback;
        this.first = items;
        this.viewModel = viewModel;
        this.third = story;
    }

    /**
     * Fixes index 2 and puts the Function2 in the viewModel slot, which case 2 passes to
     * deliverDocumentFile as its first argument.
     */
    public MultiActionTask(Function2 viewModel, File file, Message message, String name) {
        this.index = 2;
        this.viewModel = viewModel;
        this.first = file;
        this.third = message;
        this.second = name;
    }

    /**
     * General form. The caller must pick slot values that match the casts of the given index.
     */
    public MultiActionTask(GarrotecViewModel viewModel, Object first, Object second, Object third, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0: {
                ((GarrotecViewModel) this.viewModel).startDeletion(
                        (List) this.first,
                        (String) this.second,
                        (Set) this.third); return Unit.INSTANCE;
            }

            case 1: {
                ((GarrotecViewModel) this.viewModel).onFileSaved(
                        (Uri) this.first,
                        (ChannelPostFile) this.second,
                        (Function2) this.third); return Unit.INSTANCE;
            }
            // Case 2 is the one branch that does not cast the viewModel slot to GarrotecViewModel.
            case 2: {
                ViewModelCallbacks.deliverDocumentFile(
                        (Function2) this.viewModel,
                        (File) this.first,
                        (Message) this.third,
                        (String) this.second); return Unit.INSTANCE;
            }

            case 3: {
                ((GarrotecViewModel) this.viewModel).onDocumentsLoaded(
                        (List) this.first,
                        (List) this.second,
                        (List) this.third); return Unit.INSTANCE;
            }

            case 4: {
                ((GarrotecViewModel) this.viewModel).deliverReceipts(
                        (Function1) this.second,
                        (List) this.first,
                        (Story) this.third); return Unit.INSTANCE;
            }

            case 5: {
                ((GarrotecViewModel) this.viewModel).onReactionSent(
                        (String) this.second,
                        (Story) this.first,
                        (JSONObject) this.third); return Unit.INSTANCE;
            }

            case 6: {
                ((GarrotecViewModel) this.viewModel).onRegisterResponse(
                        (JSONObject) this.first,
                        (String) this.second,
                        (String) this.third); return Unit.INSTANCE;
            }

            case 7: {
                ((GarrotecViewModel) this.viewModel).onWithdrawResult(
                        (JSONObject) this.first,
                        (TrustRequest) this.second,
                        (Function2) this.third); return Unit.INSTANCE;
            }

            default: {
                // Second and third are read as key and value strings for the message update, and
                // the update's result becomes the return value of invoke.
                String key = (String) this.second;
                String value = (String) this.third;
                return GarrotecViewModel.updateMessage(
                        (GarrotecViewModel) this.viewModel,
                        (Message) this.first,
                        key,
                        value);
            }
        }
    }
}
