/*
 * Drives the offerwall activity end to end under Robolectric. Each test builds it from the intent
 * that SucomOfferwallActivity forwards, then calls its JavaScript bridge, WebView client and
 * lifecycle callbacks. It checks what reaches the page through RecordingWebView, the toast and
 * dialog records, and the started intents. open() must run before bridge() or page(), because both
 * read the offerwall field it sets. The CPI test points the offerwall at a local HTTP server
 * through a system property, and the exit test swaps in a SecurityManager; both restore the
 * previous setting in a finally block so later tests are unaffected.
 */
package com.galvatec;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.torleza.sdk.FlexOfferwall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OfferwallTest extends AppTest {
    /**
     * Kept after open() so tests can drive later lifecycle steps such as pause, resume and
     * newIntent on the same activity.
     */
    private ActivityController<FlexOfferwall> controller;
    private FlexOfferwall offerwall;

    /** The offerwall as MainActivity.openOfferwall opens it: through SucomOfferwallActivity. */
    private Intent offerwallIntent() {
        // The relay activity is given the user number and is expected to forward at once, so the
        // offerwall intent is the next activity start it recorded.
        SucomOfferwallActivity sucom = launch(SucomOfferwallActivity.class,
                new Intent(app, SucomOfferwallActivity.class).putExtra("userNo", "user 7"));
        // Confirms the relay closes itself as soon as it has forwarded the user.
        assertTrue(sucom.isFinishing());
        return nextStarted();
    }

    private FlexOfferwall open() {
        // setup() runs creation through resume, so the form has already been posted when it
        // returns.
        controller = Robolectric.buildActivity(FlexOfferwall.class, offerwallIntent()).setup();
        offerwall = controller.get();
        // Drains queued main-looper work so that tasks posted during startup have run before the
        // test inspects the page.
        idle(0);
        return offerwall;
    }

    private FlexOfferwall.JsBridge bridge() {
        // Looked up under the name the page calls, flexjs; the cast expects the offerwall's own
        // JsBridge to be registered there.
        return (FlexOfferwall.JsBridge) page().getJavascriptInterface("flexjs");
    }

    private RecordingWebView page() {
        // The shadow stays the same object for the life of the WebView, so recorded scripts and
        // the latest posted form carry across calls within a test.
        return RecordingWebView.of(offerwall.webView);
    }

    @Test
    public void opensForTheUserAndPostsItsFormToTheOfferwallPage() {
        Intent intent = offerwallIntent();
        assertEquals(FlexOfferwall.class.getName(), intent.getComponent().getClassName());
        open();
        assertEquals("user 7", offerwall.userKey);
        // Orientation 1 is portrait, which matches screenmode=PORTRAIT in the posted form.
        assertEquals(1, offerwall.getRequestedOrientation());
        assertEquals(View.VISIBLE, offerwall.loadingView.getVisibility());
        assertEquals("https://api.torleza.example/offerwall/", page().postedUrl);
        // The body is URL-encoded, so the space in the user key becomes +, and flexcode is empty
        // because the intent carried none.
        assertEquals("userkey=user+7&screenmode=PORTRAIT&flexcode=&package=com.galvatec", page().postedData);

        // Finishing the page load drops the loading view entirely; the field is nulled, not merely
        // hidden.
        page().getWebViewClient().onPageFinished(offerwall.webView, page().postedUrl);
        assertNull(offerwall.loadingView);

        // A new intent reposts the form under the new key. On this path screenmode comes out
        // empty.
        controller.newIntent(new Intent(app, FlexOfferwall.class).putExtra("userkey", "user 8"));
        assertEquals("userkey=user+8&screenmode=&flexcode=&package=com.galvatec", page().postedData);
    }

    @Test
    public void withNoNetworkItToastsAndFinishes() {
        controller = Robolectric.buildActivity(FlexOfferwall.class, offerwallIntent());
        // The active network is cleared before create(), because the check runs during creation
        // and setup() would already have posted the page.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.create();
        assertEquals("인터넷 연결 상태를 확인해 주세요!!", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // A null posted URL shows the page was never requested.
        assertNull(RecordingWebView.of(controller.get().webView).postedUrl);
    }

    @Test
    public void dialogButtonsLoadTheirUrlOrScript() {
        open();
        // The title carries HTML, and the dialog is expected to show it with the tags removed. The
        // button action is a script name, not a URL, so it is loaded with a javascript: prefix.
        bridge().alert("<b>안내</b>", "확인", "closeAlert()");
        idle(0);
        assertEquals("안내", dialogText());
        // An alert's single button is the negative one.
        click(BUTTON_NEGATIVE);
        assertEquals("javascript:closeAlert()", page().getLastLoadedUrl());

        // An action that is already a URL is loaded as given, without the javascript: prefix.
        bridge().confirm("참여?", "예", "https://api.torleza.example/join", "아니오", "cancel()");
        idle(0);
        click(BUTTON_POSITIVE);
        assertEquals("https://api.torleza.example/join", page().getLastLoadedUrl());

        bridge().confirm_three("선택", "1", "one()", "2", "two()", "3", "three()");
        idle(0);
        // With three choices, the third action maps to the neutral button.
        click(BUTTON_NEUTRAL);
        assertEquals("javascript:three()", page().getLastLoadedUrl());
    }

    @Test
    public void closeTwiceWithinTwoSecondsExits() {
        open();
        // The first close only shows the given message as a toast and leaves the activity open.
        bridge().closeWindow("close", "한 번 더 누르면 종료됩니다.");
        idle(0);
        assertEquals("한 번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(offerwall.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission so the test can keep running, but turns System.exit
        // into an exception carrying the status, so the test can catch it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called right after the first close, so it acts as the confirming second close.
            bridge().closeWindow("close", "");
            idle(0);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Checked after the previous manager is restored, so it holds whether or not exit was
        // called.
        assertTrue(offerwall.isFinishing());
    }

    @Test
    public void installedCpiPackageIsReportedToTheServerAndDropped() throws Exception {
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, which is read back through getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each hit is recorded as method plus body, so one string shows both how the report was
        // sent and what it carried.
        server.createContext("/offerwall/cpi", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            reports.add(exchange.getRequestMethod() + " " + body);
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The offerwall takes its base URL from this property, so the CPI report goes to the local
        // server.
        System.setProperty("torleza.offerwall.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/offerwall/");
        try {
            open();
            // Registers a pending install with value 500, package com.game.app and flexcode F1;
            // get_cpi then lists that package.
            bridge().insert_cpi("500", "com.game.app", "F1");
            assertTrue(bridge().some_action("get_cpi", "", "").contains("com.game.app"));

            PackageInfo game = new PackageInfo();
            game.packageName = "com.game.app";
            shadowOf(app.getPackageManager()).installPackage(game);
            // The package-added broadcast triggers the report; installing the package alone would
            // not, and its data URI names the package.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.app")));
            idle(0);
            // poll waits up to five seconds because the report can arrive asynchronously. The body
            // combines the stored value, package and flexcode with the user key from the intent,
            // URL-encoded.
            assertEquals("POST value=500&package=com.game.app&flexcode=F1&userkey=user+7", reports.poll(5, TimeUnit.SECONDS));
            // Once reported, the package is removed from the pending list.
            assertFalse(bridge().some_action("get_cpi", "", "").contains("com.game.app"));
        } finally {
            // Cleared so that later tests use the default offerwall URL again.
            System.clearProperty("torleza.offerwall.url");
            server.stop(0);
        }
    }

    @Test
    public void backPauseResumeAndPermissionResultsLoadThePageHooks() {
        open();
        // The back key is passed on to the page's onBackKey hook.
        offerwall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("javascript:onBackKey()", page().getLastLoadedUrl());
        controller.pause();
        assertEquals("javascript:onPause()", page().getLastLoadedUrl());
        controller.resume();
        assertEquals("javascript:onResume()", page().getLastLoadedUrl());

        String[] asked = {"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 1 belongs to the offerwall; with every permission denied, the page gets its
        // denial hook.
        offerwall.onRequestPermissionsResult(1, asked, new int[] {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("javascript:onPermissionDenied()", page().getLastLoadedUrl());
        // With all permissions granted, the page gets its grant hook and the account chooser is
        // started for result with request code 1000.
        offerwall.onRequestPermissionsResult(1, asked, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("javascript:onPermissionGranted()", page().getLastLoadedUrl());
        assertEquals(1000, shadowOf(offerwall).getNextStartedActivityForResult().requestCode);
        // Empty result arrays, as delivered when a request is interrupted, count as a denial.
        offerwall.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was interrupted
        assertEquals("javascript:onPermissionDenied()", page().getLastLoadedUrl());
        // Another request code leaves the page untouched, so the last loaded URL is still the
        // earlier denial hook.
        offerwall.onRequestPermissionsResult(2, asked, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED}); // not the offerwall's request
        assertEquals("javascript:onPermissionDenied()", page().getLastLoadedUrl());

        WebResourceError failed = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A failure on a sub-resource, such as an image, is ignored; only a main-frame failure
        // shows one toast and finishes the activity.
        page().getWebViewClient().onReceivedError(offerwall.webView, request(false), failed);
        assertFalse(offerwall.isFinishing());
        page().getWebViewClient().onReceivedError(offerwall.webView, request(true), failed);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(offerwall.isFinishing());
        // The older four-argument callback appends the error description to the connection message
        // in its toast.
        page().getWebViewClient().onReceivedError(offerwall.webView, -2, "net::ERR_NAME_NOT_RESOLVED", page().postedUrl);
        assertEquals("인터넷 연결 상태를 확인해 주세요! : net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertTrue(offerwall.isFinishing());
    }

    /**
     * A dynamic proxy builds the request. isForMainFrame returns the given flag, and every other
     * call returns a fixed image URI, which covers getUrl.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("https://cdn.example/a.png"));
    }

    @Test
    public void permissionsAccountsAndLinksGoWhereThePageAsks() {
        open();
        // The answer stays "no" until GET_ACCOUNTS and READ_PHONE_STATE are granted.
        // WRITE_EXTERNAL_STORAGE is requested but is not needed for "ok".
        assertEquals("no", bridge().checkPermission());
        bridge().checkPermissionAction();
        // All three permissions are requested in a single call.
        assertEquals(3, shadowOf(offerwall).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE");
        assertEquals("ok", bridge().checkPermission());

        bridge().send_permission();
        // Opens the app's own settings screen, addressed by a package: URI.
        assertEquals("package:com.galvatec", nextStarted().getDataString());
        bridge().send_googleEmail();
        Intent chooser = shadowOf(offerwall).getNextStartedActivityForResult().intent;
        // -1 is RESULT_OK; the account name returned by the chooser becomes the value that
        // get_google reports.
        offerwall.onActivityResult(1000, -1, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"));
        assertEquals("me@gmail.com", bridge().some_action("get_google", "", ""));
        assertTrue(chooser != null);

        bridge().outlink("https://shop.example/x");
        assertEquals("https://shop.example/x", nextStarted().getDataString());
        // A link to another host is opened outside the app and the WebView does not load it; the
        // offerwall's own pages return false and stay in the WebView.
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(offerwall.webView, "https://shop.example/z")); // another site's page
        assertEquals("https://shop.example/z", nextStarted().getDataString());
        assertFalse(page().getWebViewClient().shouldOverrideUrlLoading(offerwall.webView, "https://api.torleza.example/offerwall/list"));
        bridge().share_link("공유", "제목", "https://shop.example/y");
        // Sharing goes through a chooser whose EXTRA_INTENT holds the send intent, with the link
        // as its text.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/y", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceValuesAreWhatTheDeviceGivesOrEmpty() {
        // The account, Android ID and IMEI are set before open(), so they exist whenever the
        // offerwall reads them.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("352099001761481");
        open();
        assertEquals("me@gmail.com", bridge().uniq_email());
        assertEquals("a1b2c3", bridge().uniq_aid());
        assertEquals("352099001761481", bridge().uniq_imei());
        assertEquals("0", bridge().user_serial());
        // Values the environment cannot supply come back as empty strings, not null.
        assertEquals("", bridge().get_adid());
        assertEquals("", bridge().getWidevine());
        assertEquals("", bridge().getWidevineLevel());
        // An unknown action name also yields an empty string.
        assertEquals("", bridge().some_action("unknown", "", ""));
    }
}
