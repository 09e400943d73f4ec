/*
 * Callback pair that reports a loaded MetadataRepo on success or the Throwable on failure.
 */
package app.emoji2;

import androidx.emoji2.text.MetadataRepo;

public abstract class EmojiLoadCallback {

    public abstract void onSuccess(MetadataRepo appPrefs);

    public abstract void onFailure(Throwable t);
}
