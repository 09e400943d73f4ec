/*
 * Defers delivery of one list to a view model target chosen by kind. Despite the field name, the
 * same list feeds story appending, bot deletion, mini app invoices, story posting or the current
 * channel posts, depending on the branch.
 */
package su.garrotec.viewmodel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs the list callback selected by kind, or stores the list as the current channel posts.
public final class ChannelPostsRunner implements Function0 {
    public final int kind;
    public final GarrotecViewModel model;
    public final List posts;

    public ChannelPostsRunner(GarrotecViewModel model, int kind, List posts) {
        this.kind = kind;
        this.model = model;
        this.posts = posts;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModelAppendToStory1.onAppended(this.model, this.posts);
            case 1:
                this.model.beginBotDeletion(this.posts); return kotlin.Unit.INSTANCE;
            case 2:
                // The invoices are stored before the loading flag drops to false, so the new list
                // is already in place when loading ends.
                this.model.setMiniAppInvoices(this.posts); this.model.setMiniAppInvoicesLoading(false); return kotlin.Unit.INSTANCE;
            case 3:
                return GarrotecViewModelPostStories1.onPosted(this.model, this.posts);
            default:
                this.model.setCurrentChannelPosts(this.posts);
                return Unit.INSTANCE;
        }
    }
}
