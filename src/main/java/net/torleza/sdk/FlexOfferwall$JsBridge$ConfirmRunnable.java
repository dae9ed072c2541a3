package net.torleza.sdk;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

public class FlexOfferwall$JsBridge$ConfirmRunnable implements Runnable {
    public final FlexOfferwall.JsBridge bridge;
    public final String html;
    public final String primaryUrl;
    public final String primaryLabel;
    public final String secondaryUrl;
    public final String secondaryLabel;

    public FlexOfferwall$JsBridge$ConfirmRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl) {
        this.bridge = bridge;
        this.html = html;
        this.primaryLabel = primaryLabel;
        this.primaryUrl = primaryUrl;
        this.secondaryLabel = secondaryLabel;
        this.secondaryUrl = secondaryUrl;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
        builder.setMessage(Html.fromHtml(html));
        builder.setCancelable(false);
        builder.setPositiveButton(primaryLabel, new FlexOfferwall$JsBridge$ConfirmRunnable$ConfirmPrimaryListener(this));
        builder.setNegativeButton(secondaryLabel, new FlexOfferwall$JsBridge$ConfirmRunnable$ConfirmSecondaryListener(this));
        builder.show();
    }
}
