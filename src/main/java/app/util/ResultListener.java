/*
 * Callback interface whose single method receives one result object.
 */
package app.util;

public interface ResultListener {
   void onResult(Object callback);
}
