/*
 * Lazily opens a file for reading. invoke creates a new FileInputStream on the captured file and
 * returns it, and any exception reaches the caller unwrapped. Every index, the default included,
 * opens the file the same way.
 */
package su.garrotec.viewmodel;

import java.io.File;
import java.io.FileInputStream;

import kotlin.jvm.functions.Function0;

// Opens a stream for the captured file; the opener used depends on index.
public final class FileStreamTask implements Function0 {

    public final int index;
    public final File file;

    /**
     * The file is only stored here; nothing touches the file system until invoke runs.
     */
    public FileStreamTask(File file, int index) {
        this.index = index;
        this.file = file;
    }

    @Override
    public Object invoke() {
        try {
            // Each call opens a fresh stream, and the caller that receives it owns it and must
            // close it.
            switch (index) {
                case 0: {
                    return new java.io.FileInputStream(this.file);
                }
                case 1: {
                    return new java.io.FileInputStream(this.file);
                }
                case 2: {
                    return new java.io.FileInputStream(this.file);
                }
                case 3: {
                    return new java.io.FileInputStream(this.file);
                }
                case 4: {
                    return new java.io.FileInputStream(this.file);
                }
                case 5: {
                    return new java.io.FileInputStream(this.file);
                }
                case 6: {
                    return new java.io.FileInputStream(this.file);
                }
                case 7: {
                    return new java.io.FileInputStream(this.file);
                }
                case 8: {
                    return new java.io.FileInputStream(this.file);
                }
                default:
                    return new FileInputStream(this.file);
            }
        } catch (Throwable thrown) {
            // A FileNotFoundException for a missing or unreadable file arrives here and leaves
            // invoke as itself. The outer throw is never reached; it only lets the compiler accept
            // the statement as ending the method.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged, without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the checked exception is
        // thrown even though invoke declares none.
        throw (T) thrown;
    }
}
