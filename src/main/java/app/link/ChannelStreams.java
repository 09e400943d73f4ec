/*
 * Describes a named, closeable channel that opens input and output byte streams.
 */
package app.link;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public interface ChannelStreams extends Closeable {
    OutputStream openOutputStream();

    String getName();

    InputStream openInputStream();
}
