package su.garrotec.viewmodel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListUpdateTask implements Function0 {
    public final ArrayList items;
    /**
     * Selects how the captured list is applied; values above 8 set the user's rooms.
     */
    public final int classId;
    public final GarrotecViewModel viewModel;

    /**
     * The two constructors differ only in argument order and store the same fields.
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
        // The list is passed on as captured; every branch shares the same instance.
        switch (this.classId) {
            case 0:
                return GarrotecViewModel$loadBots$1.applyLoadedBots(this.items, this.viewModel);
            case 1:
                return GarrotecViewModel$loadMiniAppSubmissions$1.showSubmissions(this.items, this.viewModel);
            case 2:
                return GarrotecViewModel$loadMyStickers$1.replaceMyStickers(this.items, this.viewModel);
            case 3:
                return GarrotecViewModel$loadMyTrustRequests$1.applyTrustRequests(this.items, this.viewModel);
            case 4:
                return GarrotecViewModel$loadStories$1.applyLoadedStories(this.items, this.viewModel);
            case 5:
                return GarrotecViewModel$prepareBotOwnerKeyVerification$1.mergePublicBots(this.items, this.viewModel);
            case 6:
                return GarrotecViewModel$searchPublicBots$1.applyPublicBots(this.items, this.viewModel);
            case 7:
                ArrayList arrayList = this.items;
                GarrotecViewModel garrotecViewModel = this.viewModel;
                // The channels are set before loading is cleared, so the list is already in place
                // when the loading indicator is turned off.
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
