package app.util;

import app.collect.DatabaseCallback;

public interface ResultListener {
   /**
    * This is the interface's only method, so a lambda can implement it.
    */
   void onResult(DatabaseCallback callback);
}
