/*
 * Pushes a loaded list into view-model state when invoke runs, with classId selecting the method
 * that receives it. Every branch uses the same captured list and returns Unit.
 */
package su.garrotec.viewmodel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListUpdateTask implements Function0 {
    public final ArrayList items;
    public final int classId;
    public final GarrotecViewModel viewModel;

    /**
     * The two constructors differ only in parameter order and store the same fields, so either one
     * can be used with any classId.
     */
    public ListUpdateTask(ArrayList arrayList, GarrotecViewModel garrotecViewModel, int i) {
        this.classId = i;
        this.items = arrayList;
        this.viewModel = garrotecViewModel;
    }

    public ListUpdateTask(GarrotecViewModel garrotecViewModel, ArrayList arrayList, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.items = arrayList;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Values 0 to 8 map to distinct methods. Any other value, including negatives, calls
        // setMyRooms, so an unknown classId still updates state instead of failing.
        switch (this.classId) {
            case 0:
                this.viewModel.applyLoadedBots(this.items); return Unit.INSTANCE;
            case 1:
                this.viewModel.showSubmissions(this.items); return Unit.INSTANCE;
            case 2:
                this.viewModel.replaceMyStickers(this.items); return Unit.INSTANCE;
            case 3:
                this.viewModel.applyTrustRequests(this.items); return Unit.INSTANCE;
            case 4:
                this.viewModel.applyLoadedStories(this.items); return Unit.INSTANCE;
            case 5:
                this.viewModel.mergePublicBots(this.items); return Unit.INSTANCE;
            case 6:
                this.viewModel.applyPublicBots(this.items); return Unit.INSTANCE;
            case 7:
                ArrayList arrayList = this.items;
                GarrotecViewModel garrotecViewModel = this.viewModel;
                // Within this one call, the channel list is stored before
                // setChannelLoading(false). The loading flag is therefore cleared only after the
                // new channels are in place.
                garrotecViewModel.setChannels(arrayList);
                garrotecViewModel.setChannelLoading(false);
                return Unit.INSTANCE;
            case 8:
                this.viewModel.setMyMiniApps(this.items);
                return Unit.INSTANCE;
            default:
                this.viewModel.setMyRooms(this.items);
                return Unit.INSTANCE;
        }
    }
}
