package app.util;

import app.link.StreamSource;
import java.io.IOException;

public abstract class StreamCloser {
   /**
    * A null source is ignored, and an IOException from close is swallowed.
    */
   public static void closeQuietly(StreamSource source) {
      if (source != null) {
         try {
            source.close();
         } catch (IOException e) {
         }
      }
   }
}
