/*
 * Robolectric tests for the secondary web screen and for the push service. Each web test calls
 * open, which launches SubWebViewActivity with the page URL in the "url" extra and keeps that
 * activity in sub, so later view lookups read the most recently opened screen. Instead of loading
 * real pages, the tests call the screen's WebViewClient and WebChromeClient directly, then check
 * started intents, dialogs, window flags and the JavaScript bridge's preferences. The push test
 * hands a RemoteMessage to PushClass and reads the notification posted under id 9999.
 */
package com.galvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SubScreensTest extends AppTest {
    /**
     * Replaced on every open call, so after the second open in the back-key test,
     * sub.isFinishing() refers to the new screen.
     */
    private SubWebViewActivity sub;

    private RecordingWebView open(String url) {
        sub = launch(SubWebViewActivity.class, new Intent(app, SubWebViewActivity.class).putExtra("url", url));
        return RecordingWebView.of(sub.findViewById(R.id.subWebView));
    }

    @Test
    public void subWebViewLoadsItsUrlOrShowsItsAlert() {
        // The URL, query string included, must reach the web view unchanged.
        assertEquals("https://mall.example/m/auth/auth.do?AUTH_KEY=k", open("https://mall.example/m/auth/auth.do?AUTH_KEY=k").getLastLoadedUrl());
        // Mixed content must be refused, so an https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) sub.findViewById(R.id.subWebView)).getSettings().getMixedContentMode());
        // An empty URL must not be loaded at all; the screen must show the failure alert instead.
        RecordingWebView empty = open("");
        assertNull(empty.getLastLoadedUrl());
        assertEquals("페이지 정보를 호출하는데 실패하였습니다. 잠시 후 다시시도해주세요.", dialogText());
    }

    @Test
    public void subWebViewRoutesTelIntentAndMarketLinks() {
        RecordingWebView page = open("https://mall.example/");
        WebView view = sub.findViewById(R.id.subWebView);
        // Each link goes straight to shouldOverrideUrlLoading; a tel: number must become a dial
        // intent rather than a page load.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "tel:0212345678");
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        page.getWebViewClient().shouldOverrideUrlLoading(view, "intent://pay#Intent;scheme=card;package=com.card.app;end");
        assertEquals("card://pay", nextStarted().getDataString());
        // A market: link must be started as an intent with its data unchanged.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.card.app");
        assertEquals("market://details?id=com.card.app", nextStarted().getDataString());
        // An ordinary https link starts no intent and is loaded in the same web view.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "https://mall.example/item");
        assertEquals("https://mall.example/item", page.getLastLoadedUrl());
    }

    @Test
    public void subWebViewAlertPopupBridgeAndBackKey() {
        RecordingWebView page = open("https://mall.example/");
        WebView view = sub.findViewById(R.id.subWebView);
        // The JavaScript alert text must come up as a native dialog.
        page.getWebChromeClient().onJsAlert(view, "https://mall.example/", "결제 완료", new android.webkit.JsResult(r -> { }) { });
        assertEquals("결제 완료", dialogText());

        // The activity must place a new web view in this transport and show it in a dialog;
        // closing that child window must dismiss the dialog.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        page.getWebChromeClient().onCreateWindow(view, false, true, Message.obtain(new android.os.Handler(), 1, transport));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecordingWebView.of(transport.getWebView()).getWebChromeClient().onCloseWindow(transport.getWebView());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // The bridge checks the host of the last started page. On mall.example, unset keys read as
        // autoLoginYn "N", stopSee "" and agreePush "Y".
        page.getWebViewClient().onPageStarted(view, "https://mall.example/", null);
        SubWebViewActivity.JsBridge bridge = (SubWebViewActivity.JsBridge) page.getJavascriptInterface("SubBridge");
        assertEquals("N", bridge.getStringPreference("autoLoginYn"));
        assertEquals("", bridge.getStringPreference("stopSee"));
        assertEquals("Y", bridge.getStringPreference("agreePush"));
        bridge.setStringPreference("autoLoginYn", "Y");
        assertEquals("Y", bridge.getStringPreference("autoLoginYn"));
        // On another host, reads give null and writes are dropped. After returning to
        // mall.example, the value is still "Y".
        page.getWebViewClient().onPageStarted(view, "https://other.example/", null); // a page of another site
        bridge.setStringPreference("autoLoginYn", "N");
        assertNull(bridge.getStringPreference("autoLoginYn"));
        page.getWebViewClient().onPageStarted(view, "https://mall.example/b", null);
        assertEquals("Y", bridge.getStringPreference("autoLoginYn"));

        // With three history entries and canGoBack true, the back key must call goBack once rather
        // than close the screen.
        for (String url : new String[] {"https://mall.example/index.html", "https://mall.example/a", "https://mall.example/b"}) {
            page.pushEntryToHistory(url);
        }
        page.setCanGoBack(true);
        sub.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        // A fresh screen is opened, and the bridge's activityClose must finish it.
        open("https://mall.example/");
        ((SubWebViewActivity.JsBridge) RecordingWebView.of(sub.findViewById(R.id.subWebView)).getJavascriptInterface("SubBridge")).activityClose();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndHidingRestoresIt() {
        RecordingWebView page = open("https://mall.example/");
        WebChromeClient chrome = page.getWebChromeClient();
        View video = new View(sub);
        boolean[] hidden = new boolean[1];
        // Showing the video must wrap it in a holder attached directly to the decor view and set
        // FLAG_FULLSCREEN on the window.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        sub.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup holder = (ViewGroup) video.getParent();
        assertSame(sub.getWindow().getDecorView(), holder.getParent());
        assertTrue((sub.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        boolean[] touched = new boolean[1];
        video.setOnTouchListener((v, event) -> touched[0] = true);
        idle(0);
        // A touch sent to the holder must reach the video view's own listener.
        holder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(touched[0]);

        // Hiding must detach the holder, clear the fullscreen flag, and force portrait even though
        // landscape was set above. It must also run the callback passed to onShowCustomView.
        chrome.onHideCustomView();
        assertNull(holder.getParent());
        assertEquals(0, sub.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sub.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        Bundle data = new Bundle();
        // title and message become the notification's title and text. Every field except message
        // must come back as a string extra on the tap intent.
        String[][] fields = {{"title", "TV포인트"}, {"message", "새 소식"}, {"redirectPage", "/storeRoom"}, {"id", "5"},
                {"body", "b"}, {"expose_page", "main"}, {"buttons", "[]"}};
        for (String[] field : fields) {
            data.putString(field[0], field[1]);
        }
        Robolectric.setupService(PushClass.class).onMessageReceived(new RemoteMessage(data));

        // The notification is looked up under the id 9999.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
        assertEquals("TV포인트", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 소식", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        for (String[] field : fields) {
            if (!field[0].equals("message")) {
                assertEquals(field[1], tap.getStringExtra(field[0]));
            }
        }
    }
}
