/*
 * Releases one resource held in a MutableState when a DisposableEffect leaves composition: a
 * WebView, a temporary File or a MediaPlayer. The kind is fixed by which constructor is used.
 * dispose reads the state at that moment, so whatever was last stored is what gets released.
 */
package app.miniapp.ui;

import android.media.MediaPlayer;
import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/** Освобождает ресурс (WebView, временный файл или MediaPlayer) при выходе из composition. */
public final class ResourceDisposer implements DisposableEffectResult {
    /**
     * 0 means WebView, 1 means temp file, and anything else means MediaPlayer. The two
     * two-argument constructors differ only by argument order, and that order alone decides
     * between 1 and 2.
     */
    public final int kind;
    public final MutableState resource;

    public ResourceDisposer(MutableState mutableState) {
        this.kind = 0; // DisposableEffect for WebView
        this.resource = mutableState;
    }

    public ResourceDisposer(DisposableEffectScope disposableEffectScope, MutableState mutableState) {
        this.kind = 2; // DisposableEffect for MediaPlayer
        this.resource = mutableState;
    }

    public ResourceDisposer(MutableState mutableState, DisposableEffectScope disposableEffectScope) {
        this.kind = 1; // DisposableEffect for temp file
        this.resource = mutableState;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // The value is re-read and null-checked before each step. The steps run as remove
                // interface, stop loading, then destroy, because a destroyed WebView must not be
                // used again.
                MutableState webViewState = this.resource;
                WebView webView4 = (WebView) webViewState.getValue();
                if (webView4 != null) {
                    webView4.removeJavascriptInterface("GarrotecWebAppHost");
                }
                WebView webView5 = (WebView) webViewState.getValue();
                if (webView5 != null) {
                    webView5.stopLoading();
                }
                WebView webView6 = (WebView) webViewState.getValue();
                if (webView6 != null) {
                    webView6.destroy();
                }
                // Clearing the state afterwards keeps later readers from reaching the destroyed
                // WebView.
                webViewState.setValue(null);
                return;
            case 1:
                MutableState fileState = this.resource;
                File tempFile = (File) fileState.getValue();
                if (tempFile != null) {
                    try {
                        Result.Companion companion = Result.Companion;
                        // The boolean from delete is ignored, and any thrown error is caught and
                        // dropped, so a failed delete leaves no trace. This branch does not clear
                        // the state.
                        tempFile.delete();
                        return;
                    } catch (Throwable th) {
                        Result.Companion companion2 = Result.Companion;
                        ResultKt.createFailure(th);
                        return;
                    }
                }
                return;
            default:
                MutableState playerState = this.resource;
                try {
                    // Errors from release are caught and discarded. The state is cleared to null
                    // either way, including when no player was stored.
                    Result.Companion companion3 = Result.Companion;
                    MediaPlayer mediaPlayer = (MediaPlayer) playerState.getValue();
                    Unit unit;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        unit = Unit.INSTANCE;
                    } else {
                        unit = null;
                    }
                } catch (Throwable th2) {
                    Result.Companion companion4 = Result.Companion;
                    ResultKt.createFailure(th2);
                }
                playerState.setValue(null);
                return;
        }
    }
}
