/*
 * Callback for a picked content URI that starts a background upload task chosen by mode. Mode 0
 * starts PollUriUpload, 1 VideoUriUpload, 2 ProfilePhotoUriUpload and 3 PhotoUriUpload; any other
 * value, including the 4 set by the three-argument constructor, starts EditProfileUriUpload. Each
 * task gets the context, the URI and the view model, and is launched in the captured scope on the
 * IO dispatcher. A null URI launches nothing in every mode.
 */
package app.ui.compose;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class UriLaunchHandler implements Function1 {
	public final int mode;
	public final CoroutineScope scope;
	public final Context context;
	public final GarrotecViewModel viewModel;

	/**
	 * A type from 0 to 3 picks a specific upload; other values fall through to the default branch.
	 */
	public UriLaunchHandler(CoroutineScope scope, Context context, GarrotecViewModel viewModel, int type) {
		super();
		this.mode = type;
		this.scope = scope;
		this.context = context;
		this.viewModel = viewModel;
	}

	/**
	 * Fixes mode 4, which has no case of its own and so reaches the default branch.
	 */
	public UriLaunchHandler(CoroutineScope scope, GarrotecViewModel viewModel, Context context) {
		super();
		this.mode = 4;
		this.scope = scope;
		this.viewModel = viewModel;
		this.context = context;
	}

	@Override
	public final Object invoke(Object p0) {
		int mode = this.mode;
		// The cast runs before the switch. A non-Uri argument throws ClassCastException in every
		// mode, while null passes.
		Uri uri = (Uri) p0;
		switch (mode) {
			case 0: {
				Unit unit;
				// Null returns Unit without launching, so nothing is uploaded.
				if (uri == null) {
					unit = Unit.INSTANCE;
				} else {
					// The task runs on the IO dispatcher, off the calling thread. launch returns
					// at once and its result is not awaited.
					CoroutineDispatcher dispatcher = Dispatchers.getIO();
					GarrotecViewModel viewModel = this.viewModel;
					Context context = this.context;
					// The third constructor argument is null here and in every other branch.
					PollUriUpload upload = new PollUriUpload(context, uri, null, viewModel);
					BuildersKt.launch(this.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, upload);
					unit = Unit.INSTANCE;
				}
				return unit;
			}
			case 1: {
				Unit unit;
				if (uri == null) {
					unit = Unit.INSTANCE;
				} else {
					CoroutineDispatcher dispatcher = Dispatchers.getIO();
					GarrotecViewModel viewModel = this.viewModel;
					Context context = this.context;
					VideoUriUpload upload = new VideoUriUpload(context, uri, null, viewModel);
					BuildersKt.launch(this.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, upload);
					unit = Unit.INSTANCE;
				}
				return unit;
			}
			case 2: {
				Unit unit;
				if (uri == null) {
					unit = Unit.INSTANCE;
				} else {
					CoroutineDispatcher dispatcher = Dispatchers.getIO();
					GarrotecViewModel viewModel = this.viewModel;
					Context context = this.context;
					ProfilePhotoUriUpload upload = new ProfilePhotoUriUpload(context, uri, null, viewModel);
					BuildersKt.launch(this.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, upload);
					unit = Unit.INSTANCE;
				}
				return unit;
			}
			case 3: {
				Unit unit;
				if (uri == null) {
					unit = Unit.INSTANCE;
				} else {
					CoroutineDispatcher dispatcher = Dispatchers.getIO();
					GarrotecViewModel viewModel = this.viewModel;
					Context context = this.context;
					PhotoUriUpload upload = new PhotoUriUpload(context, uri, null, viewModel);
					BuildersKt.launch(this.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, upload);
					unit = Unit.INSTANCE;
				}
				return unit;
			}
			// Reached for mode 4 and for any value above 3 or below 0.
			default: {
				Unit unit;
				if (uri == null) {
					unit = Unit.INSTANCE;
				} else {
					CoroutineDispatcher dispatcher = Dispatchers.getIO();
					GarrotecViewModel viewModel = this.viewModel;
					Context context = this.context;
					EditProfileUriUpload upload = new EditProfileUriUpload(context, uri, null, viewModel);
					BuildersKt.launch(this.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, upload);
					unit = Unit.INSTANCE;
				}
				return unit;
			}
		}
	}
}
