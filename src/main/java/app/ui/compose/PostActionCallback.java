/*
 * Click callback bound to one post. Mode 0 asks the view model to like it by post ID, and any
 * other mode asks it to delete the post.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class PostActionCallback implements Function0 {
	public final int mode;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final su.garrotec.viewmodel.ChannelPost post;

	public PostActionCallback(su.garrotec.viewmodel.GarrotecViewModel viewModel, su.garrotec.viewmodel.ChannelPost post, int type) {
		super();
		this.mode = type;
		this.viewModel = viewModel;
		this.post = post;
	}

	@Override
	public final Object invoke() {
		switch (this.mode) {
			case 0: {
				// The ID is read from the post when clicked, not when the callback is built.
				String postId = this.post.getPostId();
				this.viewModel.likePost(postId);
				return Unit.INSTANCE;
			}
			default: {
				String postId = this.post.getPostId();
				this.viewModel.deletePost(postId);
				return Unit.INSTANCE;
			}
		}
	}
}
