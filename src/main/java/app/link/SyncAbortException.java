/*
 * Checked exception carrying no message or extra state, so callers must declare or catch it.
 */
package app.link;

public final class SyncAbortException extends Exception {}
