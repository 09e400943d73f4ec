/*
 * Cleanup for a disposable effect: when the effect leaves composition it deletes the given file
 * unless it was told to keep it.
 */
package app.ui.compose;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;

public final class DeleteFileOnDispose implements DisposableEffectResult {

    public final boolean keepFile;

    public final File file;

    public DeleteFileOnDispose(boolean keepFile, DisposableEffectScope disposableEffectScope, File file) {
        this.keepFile = keepFile;
        this.file = file;
    }

    @Override
    public final void dispose() {
        // With keepFile set, the file outlives the effect and nothing is touched.
        if (this.keepFile) {
            return;
        }
        // A null file is ignored and a failed delete just returns false; any Throwable raised here
        // is caught, so disposal does not propagate it.
        try {
            Result.Companion companion = Result.Companion;
            File file = this.file;
            if (file != null) file.delete();
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            ResultKt.createFailure(th);
        }
    }
}
