/*
 * Writes a byte array into the write end of a pipe on whatever thread runs this Runnable, then
 * closes that end so the reader sees end of stream. The constructor fixes the mode, and run
 * switches on it. Any Throwable from writing or closing is caught and wrapped in a Kotlin failure
 * result that is then discarded, so run itself never throws.
 */
package lios;

import android.os.ParcelFileDescriptor;

import dispatch.Dispatcher;

import java.io.OutputStream;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;

public final class PipeWriter implements Runnable {
    public final byte[] data;
    public final int mode;
    /**
     * Only index 1 is written and closed here. Index 0 is never touched, so whoever holds it must
     * close it.
     */
    public final ParcelFileDescriptor[] pipes;

    /**
     * The dispatcher argument is not stored. Mode comes from the caller here, while the
     * two-argument constructor always sets it to 2.
     */
    public PipeWriter(Dispatcher dispatcher, ParcelFileDescriptor[] pipes, byte[] data, int mode) {
        this.mode = mode;
        this.pipes = pipes;
        this.data = data;
    }

    @Override
    public final void run() {
        byte[] data = this.data;
        ParcelFileDescriptor[] pipes = this.pipes;
        // Every mode writes the whole buffer to the write end of the pipe and closes it.
        switch (this.mode) {
            case 0: {
                try {
                    Result.Companion companion = Result.Companion;
                    // AutoCloseOutputStream owns pipes[1], so closing the stream also closes that
                    // descriptor.
                    OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(pipes[1]);
                    Throwable error = null;
                    try {
                        stream.write(data);
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable writeError) {
                        // Recording the write error lets closeFinally add any close failure as
                        // suppressed, instead of letting it replace the write failure.
                        error = writeError;
                        throw writeError;
                    } finally {
                        CloseableKt.closeFinally(stream, error);
                    }
                    return;
                } catch (Throwable failure) {
                    Result.Companion companion = Result.Companion;
                    // The failure result is built but not kept, so the exception ends here and run
                    // returns normally.
                    ResultKt.createFailure(failure);
                    return;
                }
            }
            case 1: {
                try {
                    Result.Companion companion = Result.Companion;
                    OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(pipes[1]);
                    Throwable error = null;
                    try {
                        stream.write(data);
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable writeError) {
                        error = writeError;
                        throw writeError;
                    } finally {
                        CloseableKt.closeFinally(stream, error);
                    }
                    return;
                } catch (Throwable failure) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(failure);
                    return;
                }
            }
            default: {
                try {
                    Result.Companion companion = Result.Companion;
                    OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(pipes[1]);
                    Throwable error = null;
                    try {
                        stream.write(data);
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable writeError) {
                        error = writeError;
                        throw writeError;
                    } finally {
                        CloseableKt.closeFinally(stream, error);
                    }
                    return;
                } catch (Throwable failure) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(failure);
                    return;
                }
            }
        }
    }

    public PipeWriter(ParcelFileDescriptor[] pipes, byte[] data) {
        // Mode 2 matches neither case label, so run takes the default branch.
        this.mode = 2;
        this.pipes = pipes;
        this.data = data;
    }
}
