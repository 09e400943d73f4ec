package app.actions;

import keyboard.ui.KeyboardController;

import R0.F_2;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.core.view.r_2;
import androidx.core.view.t0_2;
import androidx.core.view.u0_2;
import androidx.media3.exoplayer.ExoPlayer;

import app.invite2.RelayHandler;
import app.ui.compose.SwitchLambda2;
import app.util.LicenseCallback;
import app.util.ServiceLocator;
import app.util.SystemBarsHelper;
import dispatcher.Dispatcher;
import cache.CacheManager;
import launcher.LauncherRegistry;
import launcher.ObservableHolder;
import launcher.ResultLauncher;
import request.LauncherRequest;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import su.garrotec.MainActivity;

/**
 * Disposal action chosen by kind; the target is cast to the type that kind expects, so a
 * mismatched pair fails with ClassCastException at dispose time.
 */
public final class DisposeAction implements DisposableEffectResult {
    public final Object target;
    public final int kind;

    public DisposeAction(Object value, int kind) {
        this.kind = kind;
        this.target = value;
    }

    /**
     * This constructor always uses kind 4, clearing the cache for the given context.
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
                final Dispatcher dispatcher = (Dispatcher) this.target;
                if (dispatcher != null) {
                    ((LicenseCallback)dispatcher.callback).onReset();
                }
                return;
            }
            case 3: {
                final Window window = (Window) this.target;
                if (window != null) {
                    final View decorView = window.getDecorView();
                    final r_2 decorViewHelper = new r_2(decorView);
                    (Build.VERSION.SDK_INT >= 30 ? new u0_2(window, decorViewHelper) : new t0_2(window, decorViewHelper)).e();
                    SystemBarsHelper.setFitsSystemWindows(window, true);
                    // Clears several window flags in one mask that were presumably set while the
                    // effect was active; a null window makes this step do nothing.
                    window.clearFlags(2621568);
                    return;
                }
                return;
            }
            case 4: {
                try {
                    final Result.Companion companion = Result.Companion;
                    final CacheManager instance = CacheManager.instance;
                    final Context context = (Context) this.target;
                    ((CacheManager)ServiceLocator.obtain(context).get()).clear();
                    // The Result is built but discarded, so a failure while clearing the cache is
                    // swallowed and dispose always returns normally.
                }
                catch (Throwable e) {
                    final Result.Companion companion2 = Result.Companion;
                    ResultKt.createFailure(e);
                }
                return;
            }
            case 5: {
                SwitchLambda2 switchLambda2 = (SwitchLambda2)this.target;
                Context context = RelayHandler.appContext;
                // Only clears the shared cache if it still holds this very instance, so a newer
                // session's cache is left alone.
                if (RelayHandler.sessionCache == switchLambda2)
                    RelayHandler.sessionCache = null;
                return;
            }
            case 6: {
                ExoPlayer exoPlayer = (ExoPlayer)this.target;
                ((F_2)exoPlayer).V();
                return;
            }
            case 7: {
                ((Function1)this.target).invoke(null);
                return;
            }
            case 8: {
                LauncherRequest launcherRequest = ((ObservableHolder) this.target).request;
                if (launcherRequest != null) {
                    launcherRequest.registry.unregister(launcherRequest.key);
                    object = Unit.INSTANCE;
                }
                // Throws when the holder has no request, meaning disposal ran before the launcher
                // was set up.
                if (object == null) throw new IllegalStateException("Launcher has not been initialized");
                return;
            }
            case 9: {
                ((LauncherRegistry)target).release();
                return;
            }
        }
        ((ResultLauncher)target).release();
        return;
    }
}
