/*
 * Intercepts WebView file-input requests and hands them to the stored fileChooser, whose Boolean
 * result becomes the return value, but only when the current page URL carries the expected https
 * prefix.
 */
package app.miniapp.ui;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/** Chrome client, принимающий file input только для страниц https://app.invalid/. */
public final class FileChooserChromeClient extends WebChromeClient {
    public final Function2 fileChooser;

    public FileChooserChromeClient(Function2 fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A missing argument declines at once, so fileChooser never receives a null callback or
        // null params.
        if (valueCallback == null || fileChooserParams == null || webView == null) {
            return false;
        }
        String url = webView.getUrl();
        // The prefix match is case-sensitive, so a URL whose host is written in upper case is
        // declined. Returning false tells WebView that the callback will not be used.
        return url != null && StringsKt.startsWith(url, "https://app.invalid/", false) ? ((Boolean) this.fileChooser.invoke(valueCallback, fileChooserParams)).booleanValue() : false;
    }
}
