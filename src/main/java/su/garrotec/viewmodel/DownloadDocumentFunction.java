package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function2;

// Forwards two Long values and the captured key to the download progress handler chosen by index.
public final class DownloadDocumentFunction implements Function2 {

    /**
     * The key is captured once and handed to every progress call for this download.
     */
    public final int index;
    public final String key;

    public DownloadDocumentFunction(String key, int index) {
        this.index = index;
        this.key = key;
    }

    /**
     * Both arguments are cast to Long; any other type throws ClassCastException.
     */
    @Override
    public Object invoke(Object first, Object second) {
        // Index 0 reports a progress update; any other value reports a tick.
        switch (index) {
            case 0: {
                app.io.CatalogLoader.INSTANCE.updateProgress((Long) first, this.key, (Long) second); return kotlin.Unit.INSTANCE;
            }
            default: {
                app.io.CatalogLoader.INSTANCE.updateProgress((Long) first, this.key, (Long) second); return kotlin.Unit.INSTANCE;
            }
        }
    }
}
