/*
 * Defers applying a loaded list to the view model. The constructor chosen fixes the index, and
 * invoke passes the list and text to one of three apply methods, then returns Unit.
 */
package su.garrotec.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function0;

// Applies a loaded list for bot web apps, channel avatars or peer avatars, chosen by index.
public final class AvatarLoadTask implements Function0 {

    public final int index;
    public final List list;
    public final GarrotecViewModel viewModel;
    public final String text;

    /**
     * The index comes from parameter order, not from an argument: (list, viewModel, text) gives 1,
     * (viewModel, text, list) gives 2 and (viewModel, list, text) gives 0.
     */
    public AvatarLoadTask(List list, GarrotecViewModel viewModel, String text) {
        this.index = 1;
        this.list = list;
        this.viewModel = viewModel;
        this.text = text;
    }

    public AvatarLoadTask(GarrotecViewModel viewModel, String text, List list) {
        this.index = 2;
        this.viewModel = viewModel;
        this.text = text;
        this.list = list;
    }

    public AvatarLoadTask(GarrotecViewModel viewModel, List list, String text) {
        this.index = 0;
        this.viewModel = viewModel;
        this.list = list;
        this.text = text;
    }


    @Override
    public Object invoke() {
        // Index is set only by the three constructors, so the default branch is reached only with
        // index 2.
        switch (index) {
            case 0: {
                this.viewModel.applyBotWebApps(this.list, this.text); return kotlin.Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.applyChannelAvatarIds(this.list, this.text); return kotlin.Unit.INSTANCE;
            }
            default: {
                this.viewModel.applyPeerAvatarIds(this.list, this.text); return kotlin.Unit.INSTANCE;
            }
        }
    }
}
