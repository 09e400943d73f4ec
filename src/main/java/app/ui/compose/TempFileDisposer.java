/*
 * Deletes a file when the Compose disposable effect that returned this object leaves composition.
 * If the file is null, nothing happens. Any Throwable from deletion is caught, so dispose does not
 * throw. Every kind value takes the same deletion path.
 */
package app.ui.compose;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;

public final class TempFileDisposer implements DisposableEffectResult {
    public final int kind;
    public final File file;

    /**
     * kind and file are fixed here and read only in dispose.
     */
    public TempFileDisposer(DisposableEffectScope scope, File file, int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        int i = this.kind;
        Boolean boolValueOf = null;
        File file = this.file;
        // Each branch wraps delete in a try/catch for Throwable. For example, a SecurityException
        // from delete becomes a failure value instead of escaping dispose.
        switch (i) {
            case 0:
                try {
                    Result.Companion companion = Result.Companion;
                    // A null file skips delete, so a disposer built before any file exists
                    // disposes without effect.
                    if (file != null) {
                        boolValueOf = Boolean.valueOf(file.delete());
                    }
                    break;
                } catch (Throwable e) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(e);
                    break;
                }
            case 1:
                try {
                    Result.Companion companion = Result.Companion;
                    if (file != null) {
                        boolValueOf = Boolean.valueOf(file.delete());
                    }
                    break;
                } catch (Throwable e) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(e);
                    break;
                }
            default:
                try {
                    Result.Companion companion = Result.Companion;
                    if (file != null) {
                        boolValueOf = Boolean.valueOf(file.delete());
                    }
                    break;
                } catch (Throwable e) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(e);
                    break;
                }
        }
    }
}
