/*
 * Immutable pair of library name and event type with value equality. Its hash and text form also
 * fold in a fixed enabled flag that has no field.
 */
package app.util;

public final class LoggingOptions {
   public final int firelogEventType;
   public final String libraryName;

   public LoggingOptions(String libraryName, int firelogEventType) {
      this.libraryName = libraryName;
      this.firelogEventType = firelogEventType;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other != this) {
         if (other instanceof LoggingOptions) {
            LoggingOptions that = (LoggingOptions)other;
            // libraryName must be non-null here and in hashCode, since its methods are called on
            // it directly.
            if (this.libraryName.equals(that.libraryName) && this.firelogEventType == that.firelogEventType) {
               return result;
            }
         }

         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      int hash = this.libraryName.hashCode() ^ 1000003;
      // 1231 is Boolean.TRUE.hashCode(), matching the fixed enableFirelog=true that toString
      // prints.
      return (hash * 1000003 ^ 1231) * 1000003 ^ this.firelogEventType;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("MLKitLoggingOptions{libraryName=");
      builder.append(this.libraryName);
      builder.append(", enableFirelog=true, firelogEventType=");
      builder.append(this.firelogEventType);
      builder.append("}");
      return builder.toString();
   }
}
