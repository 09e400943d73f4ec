/*
 * Click callback that passes the post's id to the view model: kind 0 likes the post, 2 deletes it,
 * and 1 or any other kind loads its comments.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class PostActions implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final ChannelPost post;

    public PostActions(GarrotecViewModel viewModel, ChannelPost post, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.post = post;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The id is read from the post when the callback runs, not when it is constructed.
                this.viewModel.likePost(this.post.getPostId());
                return Unit.INSTANCE;
            case 1:
                this.viewModel.loadComments(this.post.getPostId());
                return Unit.INSTANCE;
            case 2:
                this.viewModel.deletePost(this.post.getPostId());
                return Unit.INSTANCE;
            default:
                // Kind 1 and any unlisted kind share this behaviour.
                this.viewModel.loadComments(this.post.getPostId());
                return Unit.INSTANCE;
        }
    }
}
