package net.torleza.sdk;

import android.content.DialogInterface;
import android.webkit.WebView;

public class FlexOfferwall$JsBridge$AlertRunnable$AlertClickListener implements DialogInterface.OnClickListener {

    public final FlexOfferwall$JsBridge$AlertRunnable runnable;

    public FlexOfferwall$JsBridge$AlertRunnable$AlertClickListener(FlexOfferwall$JsBridge$AlertRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (!runnable.url.equals("")) {
            WebView webView = runnable.bridge.offerwall.webView;
            if (webView != null) {
                webView.loadUrl(FlexUtil.getAlertUrl(runnable.url));
            }
        }
        dialogInterface.cancel();
    }
}
