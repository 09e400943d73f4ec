/*
 * Starts playback of a captured music message through the shared MusicPlayer, giving it a resolver
 * that maps the item to a local file path through an adapter built on the view model.
 */
package app.ui.compose;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import keyboard.ui.KeyboardRefAdapter;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ShowDialogAction implements Function0 {

    public final int mode;

    public final MusicMessage item;

    public final Context context;

    public final GarrotecViewModel viewModel;

    public ShowDialogAction(MusicMessage musicItem, Context context, GarrotecViewModel garrotecViewModel, int i) {
        this.mode = i;
        this.item = musicItem;
        this.context = context;
        this.viewModel = garrotecViewModel;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        Context context = this.context;
        // Mode 0 builds the adapter with 7, any other mode with 8.
        KeyboardRefAdapter adapter = i != 0 ? new KeyboardRefAdapter(this.viewModel, 8) : new KeyboardRefAdapter(this.viewModel, 7);
        // The resolver ignores its string argument and always looks up this.item; the adapter
        // result is cast to File, and when it returns no file the resolver yields null instead of
        // a path.
        MusicPlayer.INSTANCE.play(this.item, context, (kotlin.jvm.functions.Function1<String, String>) source -> { java.io.File file = (java.io.File) adapter.invoke(this.item); return file != null ? file.getPath() : null; });
        return Unit.INSTANCE;
    }
}
