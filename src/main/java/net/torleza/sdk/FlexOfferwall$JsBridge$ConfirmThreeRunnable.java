package net.torleza.sdk;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

public class FlexOfferwall$JsBridge$ConfirmThreeRunnable implements Runnable {
    public final FlexOfferwall.JsBridge bridge;
    public final String html;
    public final String primaryUrl;
    public final String primaryLabel;
    public final String secondaryUrl;
    public final String secondaryLabel;
    public final String tertiaryUrl;
    public final String tertiaryLabel;

    public FlexOfferwall$JsBridge$ConfirmThreeRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl, String tertiaryLabel, String tertiaryUrl) {
        this.bridge = bridge;
        this.html = html;
        this.primaryLabel = primaryLabel;
        this.primaryUrl = primaryUrl;
        this.secondaryLabel = secondaryLabel;
        this.secondaryUrl = secondaryUrl;
        this.tertiaryLabel = tertiaryLabel;
        this.tertiaryUrl = tertiaryUrl;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
        builder.setMessage(Html.fromHtml(html));
        builder.setCancelable(false);
        builder.setPositiveButton(primaryLabel, new FlexOfferwall$JsBridge$ConfirmThreeRunnable$ConfirmPrimaryListener(this));
        builder.setNegativeButton(secondaryLabel, new FlexOfferwall$JsBridge$ConfirmThreeRunnable$ConfirmSecondaryListener(this));
        builder.setNeutralButton(tertiaryLabel, new FlexOfferwall$JsBridge$ConfirmThreeRunnable$ConfirmTertiaryListener(this));
        builder.show();
    }
}
