/*
 * Drives MainActivity from outside, as Android would: launcher, deep-link and push intents,
 * WebView client and chrome callbacks, lifecycle and key events, and the calls a page makes
 * through the "Android" bridge. Each test checks what reaches the page (recorded loaded URLs and
 * evaluated scripts), which activities start, which dialog shows, and which preferences change.
 * Remote Config defaults, a system property and Robolectric shadows set the inputs the activity
 * reads.
 */
package com.galvatec;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainActivityTest extends AppTest {
    /**
     * The start URL the activity is expected to load; deep links and push targets are written as
     * "#/" fragments on it.
     */
    static final String ACCESS_URL = "https://www.app-web.example/TVPMV2/index.html";

    /**
     * Set by every start call, so webView(), page() and bridge() act on the most recently launched
     * activity.
     */
    private MainActivity main;

    private MainActivity start() {
        start(launcher());
        ShadowDialog.reset(); // the host can't resolve dynamic links: leave their alert out of the way
        return main;
    }

    /**
     * setDefaultsAsync completes on another thread, so this polls up to 200 times 10 ms (2 s) and
     * then requires success. The activity reads these defaults as the Remote Config values, since
     * nothing is fetched.
     */
    private static void remoteDefault(String key, String value) throws InterruptedException {
        com.google.android.gms.tasks.Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, value));
        for (int i = 0; i < 200 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(task.isSuccessful());
    }

    private MainActivity start(Intent intent) {
        main = launch(MainActivity.class, intent);
        return main;
    }

    /**
     * Looked up in the current main, so it changes with every start.
     */
    private WebView webView() {
        return main.findViewById(R.id.webView);
    }

    /**
     * The recording view over webView(), whose loaded URLs, evaluated scripts, history and clients
     * the assertions read.
     */
    private RecordingWebView page() {
        return RecordingWebView.of(webView());
    }

    /**
     * The object the activity registered under the JavaScript name "Android", cast so tests can
     * call its methods directly.
     */
    private MainActivity.JavascriptBridge bridge() {
        return (MainActivity.JavascriptBridge) page().getJavascriptInterface("Android");
    }

    /**
     * The most recent script passed to the view for evaluation.
     */
    private String lastScript() {
        return page().getLastEvaluatedJavascript();
    }

    @Test
    public void launcherStartLoadsTheWebAppWithItsBridgeAndSplash() {
        start();
        assertEquals(ACCESS_URL, page().getLastLoadedUrl());
        assertNotNull(bridge());
        assertTrue(page().wasClearCacheCalled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView().getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_img).getVisibility());
    }

    @Test
    public void withNoNetworkTheNetworkScreenOpensAndItsOkStartsTheAppAgain() {
        // The controller is built without creating the activity, so the active network can be set
        // to null before onCreate. The activity must then finish during create and start
        // NetworkNotConnectionActivity.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher());
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(controller.create().get().isFinishing());
        Intent next = nextStarted();
        assertEquals(NetworkNotConnectionActivity.class.getName(), next.getComponent().getClassName());

        // That screen shows the network alert; its positive button restarts MainActivity and
        // finishes the screen.
        NetworkNotConnectionActivity screen = launch(NetworkNotConnectionActivity.class, next);
        assertTrue(dialogText().startsWith("네트워크 연결이 원활하지 않습니다"));
        click(BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Puts the link both in the intent data and in serialized DynamicLinkData under the extra key
     * the dynamic links library reads. This lets the link resolve without a network.
     */
    private Intent deepLink(String link) {
        Intent intent = launcher().setData(Uri.parse(link));
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://app-links.example/x", link, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    @Test
    public void deepLinkLoadsTheUrlOfItsRedirectGroup() {
        // A known redirectPage keeps the whole link, while an unknown one falls back to the bare
        // "#/" route.
        start(deepLink(ACCESS_URL + "#/?redirectPage=/channelBenefit&id=7&benefitId=3"));
        assertEquals(ACCESS_URL + "#/?redirectPage=/channelBenefit&id=7&benefitId=3", page().getLastLoadedUrl());

        start(deepLink(ACCESS_URL + "#/?redirectPage=/unknown&id=7"));
        assertEquals(ACCESS_URL + "#/", page().getLastLoadedUrl());
    }

    @Test
    public void deepLinkThatCannotBeResolvedShowsTheExitAlert() {
        // A plain short link with no DynamicLinkData cannot be resolved here, so the exit alert
        // must show. start(intent) does not reset dialogs, which keeps that alert visible, and its
        // positive button finishes the activity.
        start(launcher().setData(Uri.parse("https://app-links.example/short")));
        assertEquals("공유하기 링크를 호출하는데 실패하였습니다. 나중에 다시 시도해주세요.", dialogText());
        click(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTapLoadsTheStoreRoomNotificationsOrButtonLinkUrl() {
        // The "/storeRoom" page with id 5 becomes a redirect route carrying both values; any other
        // page opens "#/notifications".
        start(launcher().putExtra("redirectPage", "/storeRoom").putExtra("id", "5"));
        assertEquals(ACCESS_URL + "#/?redirectPage=/storeRoom&id=5", page().getLastLoadedUrl());

        start(launcher().putExtra("redirectPage", "/event").putExtra("id", "5"));
        assertEquals(ACCESS_URL + "#/notifications", page().getLastLoadedUrl());

        String buttons = "[{\"id\":9,\"img_path\":\"i.png\",\"name\":\"b\",\"type\":\"t\","
                + "\"link\":{\"name\":\"n\",\"type\":\"event\",\"value\":\"42\"}}]";
        // With a buttons array and id 9, the URL carries the link's type and value and the id as
        // pushId.
        start(launcher().putExtra("buttons", buttons).putExtra("id", "9"));
        assertEquals(ACCESS_URL + "#/?linkType=event&linkValue=42&pushId=9", page().getLastLoadedUrl());
    }

    @Test
    public void firstPageFinishedSavesFirstInitOnFirstEntry() {
        // With tvpointInit absent, the first finished page runs saveFirstInit(true). A second
        // finish adds no script, so only the first one counts.
        start();
        page().getWebViewClient().onPageFinished(webView(), ACCESS_URL + "#/");
        assertEquals(Collections.singletonList("javascript:saveFirstInit(true);"), page().scripts);
        page().getWebViewClient().onPageFinished(webView(), ACCESS_URL + "#/");
        assertEquals(1, page().scripts.size());
    }

    @Test
    public void laterEntryRechecksPermissionsAndNoticesANewerVersion() throws Exception {
        // tvpointInit set to true marks a later entry. commit() writes it synchronously, before
        // the activity reads it.
        app.getSharedPreferences("tvpointV2.xml", Context.MODE_PRIVATE).edit().putBoolean("tvpointInit", true).commit();
        start(); // Remote Config has no version yet
        page().getWebViewClient().onPageFinished(webView(), ACCESS_URL + "#/");
        // Without a Remote Config version code, a later entry runs two scripts; a code of 2 adds
        // noticeUpdate() as a third.
        assertEquals(2, page().scripts.size());
        remoteDefault("aos_latest_version_code", "2");
        start();
        page().getWebViewClient().onPageFinished(webView(), ACCESS_URL + "#/");
        assertEquals("[javascript:saveFirstInit(false);, javascript:permissionRecheck(\"update\");, javascript:noticeUpdate();]",
                page().scripts.toString());
    }

    @Test
    public void pageStartThatNeverFinishesShowsTheTimeoutAlert() {
        start();
        // onPageStarted is called with no onPageFinished. No alert may show after 59 s, and the
        // timeout alert must show at 60 s.
        page().getWebViewClient().onPageStarted(webView(), ACCESS_URL, null);
        idle(59000);
        assertNull(dialogText());
        idle(1000);
        assertEquals("앱정보를 호출하는데 실패하였습니다. 나중에 다시시도해주세요.", dialogText());
    }

    @Test
    public void jsAlertShowsItsMessageAndConfirms() {
        start();
        boolean[] confirmed = new boolean[1];
        // The listener copies the JsResult outcome into confirmed, so the positive button must
        // confirm the alert.
        JsResult result = new JsResult(done -> confirmed[0] = done.getResult()) { };
        assertTrue(page().getWebChromeClient().onJsAlert(webView(), ACCESS_URL, "안녕", result));
        assertEquals("안녕", dialogText());
        click(BUTTON_POSITIVE);
        assertTrue(confirmed[0]);
    }

    @Test
    public void popupWindowGetsItsOwnWebViewWhoseLinksOpenOutside() {
        start();
        // The transport travels in a Message, and onCreateWindow must fill it with a new WebView.
        // That popup's client must hand any link to an ACTION_VIEW activity outside the app.
        WebView.WebViewTransport transport = webView().new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(), 1, transport);
        assertTrue(page().getWebChromeClient().onCreateWindow(webView(), false, true, message));
        WebView popup = transport.getWebView();
        RecordingWebView.of(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://shop.example/item");
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://shop.example/item", next.getDataString());
    }

    /** An installed app whose activity views links of the scheme. */
    private void installViewer(ComponentName activity, String scheme) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void linkRoutingDialsTelAndOpensIntentLinksOrTheirStorePage() {
        start();
        // A tel: link must open the dialer with the same number and start nothing else.
        page().getWebViewClient().shouldOverrideUrlLoading(webView(), "tel:0212345678");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertNull(nextStarted());
        // An outside https link is taken over (true) and viewed outside. A link on the app's own
        // mobile host returns false, so the WebView loads it itself.
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(webView(), "https://shop.example/item"));
        assertEquals("https://shop.example/item", nextStarted().getDataString());
        assertFalse(page().getWebViewClient().shouldOverrideUrlLoading(webView(), "https://www.app-mobile.example/TVPMV2/index.html#/x"));

        String link = "intent://open#Intent;scheme=shop;package=com.shop.app;end";
        page().getWebViewClient().shouldOverrideUrlLoading(webView(), link);
        Intent open = nextStarted();
        assertEquals("shop://open", open.getDataString());
        assertEquals("com.shop.app", open.getPackage());

        // With checkActivities on, starting an intent that no installed activity handles fails.
        // Because only a "market" viewer is installed, the same link must open the store details
        // page for its package.
        shadowOf(app).checkActivities(true);
        installViewer(new ComponentName("com.android.vending", "Store"), "market");
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(webView(), link));
        assertEquals("market://details?id=com.shop.app", nextStarted().getDataString());
    }

    @Test
    public void backKeyAsksThePageOrGoesBackOrLeaves() {
        start();
        // With two history entries and canGoBack true, the back key first asks the page through
        // backBtnHandler(). A page answer of "false" makes the activity go back once.
        page().pushEntryToHistory(ACCESS_URL + "#/");
        page().pushEntryToHistory(ACCESS_URL + "#/point");
        webView().loadUrl(ACCESS_URL + "#/point");
        page().setCanGoBack(true);
        main.onBackPressed();
        assertEquals("javascript:backBtnHandler()", lastScript());
        page().getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, page().getGoBackInvocations());

        // With no history, the page is asked to show its exit popup.
        page().setCanGoBack(false);
        main.onBackPressed();
        assertEquals("javascript:exitPopup()", lastScript());

        // On the permission screen, the back key leaves the app without asking the page.
        webView().loadUrl(ACCESS_URL + "#/permissionScreen");
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void landscapeGoesFullscreenAndFocusIsHandedToThePage() {
        start();
        // setQualifiers changes the configuration, but the callback is called directly. Landscape
        // must set FLAG_FULLSCREEN and portrait must clear it.
        RuntimeEnvironment.setQualifiers("+land");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RuntimeEnvironment.setQualifiers("+port");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Losing window focus is reported to the page as nativeFocusHandler(false).
        main.onWindowFocusChanged(false);
        assertEquals("javascript:nativeFocusHandler(false)", lastScript());
    }

    @Test
    public void permissionRequestAndItsDeniedResultReachThePageAndTheSettingsScreen() throws Exception {
        start();
        // CALL_PHONE is not granted, so ORDER_CALL must request it with request code 0.
        bridge().checkPermission(true, "ORDER_CALL");
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denied result first runs permissionDeny for the type, then savePermission with
        // resultCode "0000" and CALL_PHONE false.
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PERMISSION_DENIED});
        assertEquals("javascript:permissionDeny(\"ORDER_CALL\");", page().scripts.get(0));
        // Strips the wrapper, the prefix and the final ")", leaving the JSON argument.
        JSONObject saved = new JSONObject(lastScript().replace("javascript:savePermission(", "").replaceAll("\\)$", ""));
        assertEquals("0000", saved.getString("resultCode"));
        assertFalse(saved.getJSONObject("resultData").getBoolean("CALL_PHONE"));
        // One second later the app details settings open for this package.
        idle(1000);
        Intent settings = nextStarted();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galvatec", settings.getDataString());
    }

    @Test
    public void checkPermissionAnswersEachModeAndType() throws Exception {
        start();
        // An unknown type in non-request mode must leave resultCode "9001" in permissionResult.
        bridge().checkPermission(false, "NOPE");
        assertEquals("9001", main.permissionResult.getString("resultCode"));

        // The answer is posted, so idle(0) lets it reach the page; on this host READ_PHONE_NUMBERS
        // is reported false.
        bridge().returnPermission();
        idle(0);
        assertEquals("javascript:savePermission({\"resultCode\":\"0000\",\"resultData\":{\"READ_PHONE_NUMBERS\":false}})", lastScript());

        // Once CALL_PHONE is granted, ORDER_CALL must give "9002" and request nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        bridge().checkPermission(true, "ORDER_CALL");
        assertEquals("9002", main.permissionResult.getString("resultCode"));
        assertNull(shadowOf(main).getLastRequestedPermission());

        // FIRST_INIT must set permissionUpdate in the preferences and request two permissions at
        // once.
        bridge().checkPermission(true, "FIRST_INIT");
        assertTrue(app.getSharedPreferences("tvpointV2.xml", Context.MODE_PRIVATE).getBoolean("permissionUpdate", false));
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void versionChecksAnswerTheAppAndRemoteConfigVersions() throws Exception {
        // Set before start, so the activity sees "1.2" as the Remote Config version, while the app
        // and current versions are both "1.0".
        remoteDefault("aos_latest_version_name", "1.2");
        start();
        assertEquals("1.0", bridge().AppVersionCheck());
        assertEquals("1.0", bridge().checkCurrentVersion());
        assertEquals("1.2", bridge().checkFirebaseVersion());
    }

    @Test
    public void checkPlayStoreVersionReadsTheVersionFromTheStorePage() throws Exception {
        // A local server on a free port (0 lets the system pick) serves a page with two "htlgb"
        // cells; the check must return the second one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body><div class='htlgb'>4.5 stars</div><div class='htlgb'>MG 2.3.1</div></body></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The activity takes the store URL from this property; the finally block clears it and
        // stops the server so later tests are unaffected.
        System.setProperty("galvatec.playStoreUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/details");
        try {
            start();
            assertEquals("MG 2.3.1", bridge().checkPlayStoreVersion());
        } finally {
            System.clearProperty("galvatec.playStoreUrl");
            server.stop(0);
        }
    }

    @Test
    public void callKakaoLinkHandsTheTemplateAndBothButtonsToKakaoTalk() {
        // The viewer must be installed before start so the link intent can resolve.
        installViewer(new ComponentName("com.kakao.talk", "com.kakao.talk.Link"), "kakaolink");
        start();
        bridge().callKakaoLink("https://www.app-web.example/s", "1234", "보기", "이벤트", "https://www.app-web.example/e");
        // The intent must target the installed package, carry the template id, and list the titles
        // and links in order. The first link is the call's first argument and the second link is
        // its last.
        Intent sent = nextStarted();
        assertEquals("com.kakao.talk", sent.getPackage());
        assertEquals("1234", sent.getStringExtra("template_id"));
        assertEquals("[보기, 이벤트]", sent.getStringArrayListExtra("button_titles").toString());
        assertEquals("[https://www.app-web.example/s, https://www.app-web.example/e]", sent.getStringArrayListExtra("button_links").toString());
    }

    @Test
    public void createShortLinkFailsWithItsAlertHereAndDoShareOpensTheChooser() throws InterruptedException {
        start();
        // Creating a short link fails on this host. The loop polls up to 500 times 10 ms and runs
        // the main looper each time until the failure alert shows.
        bridge().createShortLink("#/event?id=3", "https://www.app-web.example/t.png", "이벤트");
        for (int i = 0; i < 500 && dialogText() == null; i++) { // the failure comes back on Play services' thread
            Thread.sleep(10);
            idle(0);
        }
        assertEquals("공유하기 링크를 생성하는데 실패하였습니다. 나중에 다시 시도해주세요.", dialogText());

        // doShare must open a chooser wrapping an intent whose EXTRA_TEXT is the link.
        bridge().doShare("https://app-links.example/abc", "이벤트");
        idle(0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app-links.example/abc", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void phoneNumberIsReadInItsDomesticForm() {
        // The line number is set in international form; both reads must return the domestic form,
        // with "+82" replaced by "0".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
        start();
        assertEquals("01012345678", bridge().extractPhoneNumber());
        assertEquals("01012345678", bridge().getPhoneNumber());
    }

    @Test
    public void settingsScreensOpenAfterASecond() {
        // Each call delays its screen by one second. After idle(1000) they start in call order:
        // app details, notification settings for this package, then the package: URI. loadingEnd()
        // is the last script.
        start();
        bridge().callDetailSettings();
        bridge().callNotificationSettings();
        bridge().callPermission();
        idle(1000);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        Intent notification = nextStarted();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notification.getAction());
        assertEquals("com.galvatec", notification.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
        assertEquals("package:com.galvatec", nextStarted().getDataString());
        assertEquals("javascript:loadingEnd()", lastScript());
    }

    @Test
    public void preferencesKeepTheirDefaultsAndValues() {
        start();
        MainActivity.JavascriptBridge bridge = bridge();
        // Unset keys answer their own defaults ("" for stopSee, "N" for agreePush, "Y" for popup),
        // and clearing a key returns it to its default.
        assertEquals("", bridge.getStringPreference("stopSee"));
        assertEquals("N", bridge.getStringPreference("agreePush"));
        assertEquals("Y", bridge.getStringPreference("popup"));
        bridge.setStringPreference("agreePush", "Y");
        assertEquals("Y", bridge.getStringPreference("agreePush"));
        bridge.clearStringPreference("agreePush");
        assertEquals("N", bridge.getStringPreference("agreePush"));

        // Both writes must reach main.prefs as true booleans.
        bridge.commitXML("checkFirst", true);
        bridge.firstInit();
        assertTrue(main.prefs.getBoolean("checkFirst", false));
        assertTrue(main.prefs.getBoolean("tvpointInit", false));
    }

    @Test
    public void tokenIsAskedForAndAnsweredAsHeld() {
        start();
        // requestToken answers null, and getToken returns whatever fcmToken holds.
        assertNull(bridge().requestToken());
        main.fcmToken = "token-1";
        assertEquals("token-1", bridge().getToken());
    }

    @Test
    public void subWebViewsOpenWithTheirUrl() {
        start();
        // The sub view receives the URL unchanged in its "url" extra.
        bridge().callSubWebView("https://mall.example/a");
        assertEquals("https://mall.example/a", nextStarted().getStringExtra("url"));
        // The auth path is appended to the base, and both values are form-encoded: "k y" becomes
        // "k+y" and "p&1" becomes "p%261".
        bridge().callSubWebViewSkpmall("https://mall.example/", "k y", "p&1");
        Intent intent = nextStarted();
        assertEquals(SubWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://mall.example/m/auth/auth.do?AUTH_KEY=k+y&POC_ID=p%261", intent.getStringExtra("url"));
    }

    @Test
    public void systemAlertExitsOrCloses() {
        start();
        // "close" dismisses the alert and keeps the activity; "exit" finishes it.
        bridge().systemAlert("닫기 안내", "확인", "close");
        assertEquals("닫기 안내", dialogText());
        click(BUTTON_POSITIVE);
        assertNull(dialogText());
        assertFalse(main.isFinishing());

        bridge().systemAlert("종료 안내", "확인", "exit");
        click(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void checkWifiStateTellsThePageTheNetworkKind() {
        // A connected Wi-Fi network must give saveWifiState("1") followed by savePhoneNumber("2").
        // Both are posted, so idle(0) runs them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        start();
        bridge().checkWifiState();
        idle(0);
        assertEquals("[javascript:saveWifiState(\"1\"), javascript:savePhoneNumber(\"2\")]", page().scripts.toString());
    }

    @Test
    public void splashOffHidesTheSplashAndAppExitFinishes() {
        start();
        // Hiding the splash is posted, so idle(0) runs it before the check; appExit finishes at
        // once.
        bridge().splashOff();
        idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.splash_img).getVisibility());
        bridge().appExit();
        assertTrue(main.isFinishing());
    }

    @Test
    public void windowChannelsZoomAndOrientationFollowThePage() {
        start();
        // The bar channel makes the status bar white. The lockZoom and unlockZoom calls are
        // posted, and the test expects lockZoom to turn the built-in zoom controls on and
        // unlockZoom to turn them off.
        bridge().navibarBarChannel();
        assertEquals(Color.WHITE, main.getWindow().getStatusBarColor());
        bridge().lockZoom();
        idle(0);
        assertTrue(webView().getSettings().getBuiltInZoomControls());
        bridge().unlockZoom();
        idle(0);
        assertFalse(webView().getSettings().getBuiltInZoomControls());
        // Each orientation call sets the requested orientation at once.
        bridge().setLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        bridge().setUnspecified();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        bridge().setPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void deviceValuesAnswerWhatTheHostHas() {
        start();
        // On this host there is no unique ID. The notification answer follows whether
        // notifications are enabled: "Y" when enabled, "N" once disabled.
        assertNull(bridge().getUniqueID());
        assertEquals("Y", bridge().isNotiSettings());
        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("N", bridge().isNotiSettings());
    }

    @Test
    public void openOfferwallStartsTheOfferwallForTheUser() {
        start();
        // The offerwall activity must start with the user number in its "userNo" extra.
        bridge().openOfferwall("user-7");
        Intent intent = nextStarted();
        assertEquals(SucomOfferwallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("user-7", intent.getStringExtra("userNo"));
    }
}
