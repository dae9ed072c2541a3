/*
 * Shadows WebView for the offerwall tests so assertions can see what the page would have received.
 * Each evaluated script is kept in order and still handed to the base shadow, while a posted form
 * is only stored as its URL and body. Tests reach the instance through of().
 */
package com.galvatec;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Records every script a WebView evaluates and every form it posts, as the page would receive them. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> scripts = new ArrayList<>();
    public String postedUrl;
    public String postedData;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // Calling the base shadow keeps its own records and callback handling working for other
        // assertions.
        super.evaluateJavascript(script, callback);
    }

    /**
     * Unlike evaluateJavascript, nothing is passed on here, so the base shadow never sees the
     * post.
     */
    @Implementation
    protected void postUrl(String url, byte[] data) {
        postedUrl = url;
        // Decoded with the default charset, which is enough for a URL-encoded, ASCII form body.
        postedData = new String(data);
    }

    public static RecordingWebView of(WebView webView) {
        return Shadow.extract(webView);
    }
}
