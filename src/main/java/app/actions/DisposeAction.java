/*
 * Implements Compose's DisposableEffectResult as one class whose dispose step is chosen by kind.
 * Each kind casts target to a different type. The steps release the activity or an ExoPlayer,
 * cancel keyboard voice input, show the system bars again, unbind camera use cases, clear a static
 * callback, call a function with null, unregister an activity result launcher, or remove a
 * back-press callback. A caller must pair each kind with a target of the matching type, because a
 * mismatch fails with ClassCastException at dispose time. Kind 9 and any unlisted kind both remove
 * an OnBackPressedCallback.
 */
package app.actions;

import keyboard.ui.KeyboardController;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.exoplayer.ExoPlayer;

import app.invite2.RelayHandler;
import app.service.KeyCacheService;
import app.util.LicenseCallback;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.compose.ActivityResultLauncherHolder;
import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.lifecycle.ProcessCameraProvider;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import su.garrotec.MainActivity;

public final class DisposeAction implements DisposableEffectResult {
    public final Object target;
    public final int kind;

    public DisposeAction(Object value, int kind) {
        this.kind = kind;
        this.target = value;
    }

    /**
     * This constructor fixes kind 4, so the context is used only to reach the camera provider; the
     * scope argument is not stored.
     */
    public DisposeAction(DisposableEffectScope disposableEffectScope, Context c) {
        this.kind = 4;
        this.target = c;
    }

    @Override
    public final void dispose() {
        Object object = null;
        switch (kind) {

            case 0: {
                final MainActivity activity = (MainActivity) this.target;
                final int j = MainActivity.NO_ATTEMPT;
                activity.release();
                return;
            }
            case 1: {
                KeyboardController keyboardController = (KeyboardController)this.target;
                keyboardController.cancelVoice();
                return;
            }
            case 2: {
                // Kind 2 accepts a null controller and then does nothing.
                final WindowInsetsControllerCompat dispatcher = (WindowInsetsControllerCompat) this.target;
                if (dispatcher != null) {
                    dispatcher.show(WindowInsetsCompat.Type.systemBars());
                }
                return;
            }
            case 3: {
                final Window window = (Window) this.target;
                if (window != null) {
                    final View decorView = window.getDecorView();
                    // Kind 3 shows the system bars, lets the decor fit system windows again, and
                    // clears a fixed combined mask of window flags. A null window is skipped.
                    final WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
                    insetsController.show(WindowInsetsCompat.Type.systemBars());
                    WindowCompat.setDecorFitsSystemWindows(window, true);
                    window.clearFlags(2621568);
                    return;
                }
                return;
            }
            case 4: {
                // The blocking get() on the provider future can throw. The catch wraps any
                // Throwable with createFailure and drops the result, so this kind never throws out
                // of dispose.
                try {
                    final Result.Companion companion = Result.Companion;
                    final ProcessCameraProvider.Companion instance = ProcessCameraProvider.Companion;
                    final Context context = (Context) this.target;
                    instance.getInstance(context).get().unbindAll();
                }
                catch (Throwable e) {
                    final Result.Companion companion2 = Result.Companion;
                    ResultKt.createFailure(e);
                }
                return;
            }
            case 5: {
                Function1 switchLambda2 = (Function1)this.target;
                // The static reference is cleared only if it still points to this lambda, so a
                // callback registered later is kept.
                if (KeyCacheService.refCallback == switchLambda2)
                    KeyCacheService.refCallback = null;
                return;
            }
            case 6: {
                ExoPlayer exoPlayer = (ExoPlayer)this.target;
                exoPlayer.release();
                return;
            }
            case 7: {
                ((Function1)this.target).invoke(null);
                return;
            }
            case 8: {
                // Unregisters the launcher if one is set. A null launcher leaves object null,
                // which leads to the IllegalStateException below.
                ActivityResultLauncher launcherRequest = ((ActivityResultLauncherHolder) this.target).getLauncher();
                if (launcherRequest != null) {
                    launcherRequest.unregister();
                    object = Unit.INSTANCE;
                }
                if (object == null) throw new IllegalStateException("Launcher has not been initialized");
                return;
            }
            case 9: {
                ((OnBackPressedCallback)target).remove();
                return;
            }
        }
        ((OnBackPressedCallback)target).remove();
        return;
    }
}
