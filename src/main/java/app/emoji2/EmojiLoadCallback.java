package app.emoji2;

import app.prefs.KemMatrixState;

/**
 * Outcome callback: exactly one of onSuccess or onFailure is expected per load.
 */
public abstract class EmojiLoadCallback {

    public abstract void onSuccess(KemMatrixState appPrefs);

    public abstract void onFailure(Throwable t);
}
