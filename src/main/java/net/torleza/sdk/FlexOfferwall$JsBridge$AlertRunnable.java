package net.torleza.sdk;

import android.text.Html;

import androidx.appcompat.app.AlertDialog;

public class FlexOfferwall$JsBridge$AlertRunnable implements Runnable {
    public final FlexOfferwall.JsBridge bridge;
    public final String html;
    public final String label;
    public final String url;

    public FlexOfferwall$JsBridge$AlertRunnable(FlexOfferwall.JsBridge bridge, String html, String label, String url) {
        this.bridge = bridge;
        this.html = html;
        this.label = label;
        this.url = url;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
        builder.setMessage(Html.fromHtml(html));
        builder.setCancelable(false);
        builder.setNegativeButton(label, new FlexOfferwall$JsBridge$AlertRunnable$AlertClickListener(this));
        builder.show();
    }
}
