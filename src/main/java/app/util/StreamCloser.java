/*
 * Closes a Closeable if non-null, discarding any IOException; unchecked exceptions from close
 * still propagate.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

public abstract class StreamCloser {
   public static void closeQuietly(Closeable source) {
      if (source != null) {
         try {
            source.close();
         } catch (IOException e) {
         }
      }
   }
}
