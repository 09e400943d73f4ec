/*
 * WebView client that keeps navigation to the base URL's site, or one of its subdomains, inside
 * the WebView. Other https links are sent out through a VIEW intent. A missing request or URL
 * becomes an empty link, which then only loads if the site check accepts it. Any error from
 * launching the activity is caught, so the WebView still does not load the link.
 */
package app.ui.compose;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.WebUrls;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class ExternalLinkWebViewClient extends WebViewClient {
    public final String baseUrl;
    public final Context context;

    public ExternalLinkWebViewClient(Context context, String baseUrl) {
        super();
        this.baseUrl = baseUrl;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri;
        // Starts empty so a null request, URL or string reaches the checks below without a null
        // dereference.
        String link = "";
        if (webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url != null && (uri = url.toString()) != null) {
                link = uri;
            }
        }
        // Links matching the base URL load in the WebView; other https links open in an external app
        if (WebUrls.INSTANCE.isSameOrSubdomain(this.baseUrl, link)) {
            // false lets the WebView load the page itself.
            return false;
        }
        if (!StringsKt.startsWith(link, "https://", false)) {
            return true;
        }
        Context context = this.context;
        try {
            Result.Companion companion = Result.Companion;
            // FLAG_ACTIVITY_NEW_TASK is needed when the context may not be an activity.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            // The failure, for example ActivityNotFoundException when no app handles the link, is
            // wrapped and discarded.
            ResultKt.createFailure(e);
        }
        // Returning true after a failed launch still keeps the WebView from loading the link.
        return true;
    }
}
