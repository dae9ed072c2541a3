package net.torleza.sdk;

import android.content.DialogInterface;
import android.webkit.WebView;

public class FlexOfferwall$JsBridge$ConfirmThreeRunnable$ConfirmPrimaryListener implements DialogInterface.OnClickListener {

    public final FlexOfferwall$JsBridge$ConfirmThreeRunnable runnable;

    public FlexOfferwall$JsBridge$ConfirmThreeRunnable$ConfirmPrimaryListener(FlexOfferwall$JsBridge$ConfirmThreeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WebView webView = runnable.bridge.offerwall.webView;
        if (webView != null) {
            webView.loadUrl(FlexUtil.getPrimaryButtonUrl(runnable.primaryUrl));
        }
        dialogInterface.cancel();
    }
}
