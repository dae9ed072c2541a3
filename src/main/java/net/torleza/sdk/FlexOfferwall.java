/*
 * Runs a full-screen WebView that posts user and screen parameters to an offerwall page and
 * exposes a JavaScript bridge named "flexjs". Through that bridge the page can show native
 * dialogs, read device and account identifiers, request permissions, open outside links and close
 * the app. Intent extras are read in onCreate or onNewIntent, and then loadOffer rebuilds the
 * layout, registers a package-install receiver, opens an install referrer connection and posts to
 * the page. Pause, resume, back key and permission results are passed to the page by loading
 * FlexUtil URLs into webView, so every such path first checks that webView is non-null.
 */
package net.torleza.sdk;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.Objects;

/**
 * Passes itself to InstallReferrerClient.startConnection in loadOffer, so the referrer setup and
 * disconnect callbacks arrive at this activity.
 */
public class FlexOfferwall extends AppCompatActivity implements InstallReferrerStateListener {

    /**
     * userKey, flexCode and screenMode come from the intent extras "userkey", "flexcode" and
     * "ScreenMode". They are forwarded to FlexUtil.buildPostData, and any of them is null when its
     * extra is absent.
     */
    public String userKey;
    public String flexCode;
    public String screenMode;
    /**
     * Set in every loadOffer call. hideLoading sets it back to null, so showLoading and
     * hideLoading do nothing after the first page finishes.
     */
    public View loadingView;
    /**
     * Null before the first loadOffer and after onDestroy. Dialog listeners and lifecycle
     * callbacks check it before loading URLs.
     */
    public WebView webView;
    /**
     * Null means no receiver is registered. registerPackageReceiver and unregisterPackageReceiver
     * keep that rule, so a receiver is never registered twice.
     */
    public BroadcastReceiver packageReceiver;
    public InstallReferrerClient referrerClient;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first
     * initializes the class, normally the main thread for an activity. Bridge methods post UI work
     * here.
     */
    public static Handler mainHandler = new Handler();
    /**
     * Shared by the "close" branch of closeWindow. Example: a prompt at t=10000 ms and a second
     * close at 11500 ms gives 1500 ≤ 2000, so exitArmed stays true and the app exits. A second
     * close at 12500 ms gives 2500 > 2000, so exitArmed is reset and the prompt shows again.
     */
    public boolean exitArmed = false;
    public long closeClickTime = 0;
    public long closePromptTime = 0;

    public class JsBridge {
        /**
         * Used by the nested runnables and listeners to reach the activity's current webView.
         */
        public final FlexOfferwall offerwall = FlexOfferwall.this;

        @JavascriptInterface
        public void alert(String message, String confirmLabel, String confirmUrl) {
            FlexOfferwall.mainHandler.post(new AlertRunnable(this, message, confirmLabel, confirmUrl));
        }

        @JavascriptInterface
        public String checkPermission() {
            // Returns "ok" below API 23, where permissions are granted at install. Otherwise it
            // returns "no" if either GET_ACCOUNTS or READ_PHONE_STATE is missing. For example,
            // accounts granted and phone state denied gives "no".
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)) ? "no" : "ok";
        }

        @JavascriptInterface
        public void checkPermissionAction() {
            // Both branches request the same three permissions with request code 1, which is the
            // only code onRequestPermissionsResult handles. That handler reads only the first two
            // results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
            }
        }

        @JavascriptInterface
        public void closeWindow(final String value, final String message) {
            // The value picks the action. "close" needs a second close within two seconds to exit,
            // "exit" finishes and ends the process, and any other value only finishes this
            // activity.
            FlexOfferwall.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!value.equals("close")) {
                        if (value.equals("exit")) {
                            FlexOfferwall.this.finish();
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return;
                        }
                        FlexOfferwall.this.finish();
                        return;
                    }
                    // A second "close" within two seconds of the prompt exits the app.
                    closeClickTime = System.currentTimeMillis();
                    if (closeClickTime - closePromptTime > 2000) {
                        exitArmed = false;
                    }
                    if (exitArmed) {
                        FlexOfferwall.this.finish();
                        System.exit(0);
                        return;
                    }
                    exitArmed = true;
                    closePromptTime = System.currentTimeMillis();
                    // First "close" only arms the exit. The page's message is shown as a toast
                    // through FlexUtil's "toast" mode.
                    FlexUtil.someAction(FlexOfferwall.this, "toast", message, "");
                }
            });
        }

        @JavascriptInterface
        public void confirm(String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl) {
            // Dialog work is posted to the main thread. The two labels become the positive and
            // negative buttons.
            FlexOfferwall.mainHandler.post(new ConfirmRunnable(this, html, primaryLabel, primaryUrl, secondaryLabel, secondaryUrl));
        }

        @JavascriptInterface
        public void confirm_three(String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl, String tertiaryLabel, String tertiaryUrl) {
            // The third label and URL become the neutral button.
            FlexOfferwall.mainHandler.post(new ConfirmThreeRunnable(this, html, primaryLabel, primaryUrl, secondaryLabel, secondaryUrl, tertiaryLabel, tertiaryUrl));
        }

        /**
         * The identifier getters below return FlexUtil values directly to the calling script, with
         * this activity as the Context where needed.
         */
        @JavascriptInterface
        public String get_adid() {
            return FlexUtil.getAdid(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String getWidevine() {
            return FlexUtil.getWidevineInfo("widevine");
        }

        @JavascriptInterface
        public String getWidevineLevel() {
            return FlexUtil.getWidevineInfo("level");
        }

        @JavascriptInterface
        public void insert_cpi(String value, String packageName, String flexCode) {
            // Passes the page's values to FlexUtil.insertCpi. checkInstalledCpi and the package
            // receiver use the "get_cpi" list from FlexUtil.someAction.
            FlexUtil.insertCpi(FlexOfferwall.this, value, packageName, flexCode);
        }

        @JavascriptInterface
        public void outlink(String url) {
            // Opens any URL the page passes with the system VIEW action. startActivity throws
            // ActivityNotFoundException when no app handles the URI.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            FlexOfferwall.this.startActivity(intent);
        }

        @JavascriptInterface
        public void send_googleEmail() {
            // Does nothing below API 26, because chooseGoogleAccount only acts on Android O and
            // later.
            FlexOfferwall.this.chooseGoogleAccount(FlexUtil.accountChooserText);
        }

        @JavascriptInterface
        public void send_permission() {
            // Opens this app's system details screen, where the user can change permissions that
            // were denied earlier.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", FlexOfferwall.this.getPackageName(), null));
            FlexOfferwall.this.startActivity(intent);
        }

        @JavascriptInterface
        public void share_link(String chooserTitle, String subject, String text) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            // Wraps the plain-text SEND intent in a chooser titled by the page, so the user always
            // picks the target app.
            FlexOfferwall.this.startActivity(Intent.createChooser(intent, chooserTitle));
        }

        @JavascriptInterface
        public String some_action(String mode, String value1, String value2) {
            // General pass-through to FlexUtil.someAction. This file uses the modes "toast",
            // "get_cpi", "google" and "get_google".
            return FlexUtil.someAction(FlexOfferwall.this, mode, value1, value2);
        }

        @JavascriptInterface
        public String uniq_aid() {
            return FlexUtil.getUniqAid(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String uniq_email() {
            return FlexUtil.getUniqEmail(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String uniq_imei() {
            return FlexUtil.getUniqImei(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String user_serial() {
            return FlexUtil.getUserSerial(FlexOfferwall.this);
        }

        /**
         * Shows a one-button dialog whose message is parsed as HTML. Clicking the button can load
         * a follow-up URL into the WebView.
         */
        public class AlertRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String label;
            public final String url;

            public AlertRunnable(FlexOfferwall.JsBridge bridge, String html, String label, String url) {
                this.bridge = bridge;
                this.html = html;
                this.label = label;
                this.url = url;
            }

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
                builder.setMessage(Html.fromHtml(html));
                // Back and outside taps are disabled, so the dialog ends only through the button
                // and its listener always runs.
                builder.setCancelable(false);
                // The single button sits in the negative slot. The label comes from the page.
                builder.setNegativeButton(label, new AlertClickListener(this));
                builder.show();
            }

            public class AlertClickListener implements DialogInterface.OnClickListener {

                public final AlertRunnable runnable;

                public AlertClickListener(AlertRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // An empty url only closes the dialog. Otherwise the URL built by
                    // FlexUtil.getAlertUrl is loaded first.
                    if (!runnable.url.equals("")) {
                        WebView webView = runnable.bridge.offerwall.webView;
                        // webView is null if the activity was destroyed while the dialog was open,
                        // and the load is then skipped.
                        if (webView != null) {
                            webView.loadUrl(FlexUtil.getAlertUrl(runnable.url));
                        }
                    }
                    dialogInterface.cancel();
                }
            }
        }

        /**
         * Two-button confirm. Each button loads its own FlexUtil-derived URL into the WebView and
         * then dismisses the dialog.
         */
        public class ConfirmRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String primaryUrl;
            public final String primaryLabel;
            public final String secondaryUrl;
            public final String secondaryLabel;

            public ConfirmRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl) {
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
                // Positive maps to the primary pair and negative to the secondary pair. Android
                // decides where each button appears.
                builder.setPositiveButton(primaryLabel, new ConfirmPrimaryListener(this));
                builder.setNegativeButton(secondaryLabel, new ConfirmSecondaryListener(this));
                builder.show();
            }

            public class ConfirmPrimaryListener implements DialogInterface.OnClickListener {

                public final ConfirmRunnable runnable;

                public ConfirmPrimaryListener(ConfirmRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        // The page's primary URL goes through FlexUtil.getPrimaryButtonUrl before
                        // loading.
                        webView.loadUrl(FlexUtil.getPrimaryButtonUrl(runnable.primaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmSecondaryListener implements DialogInterface.OnClickListener {

                public final ConfirmRunnable runnable;

                public ConfirmSecondaryListener(ConfirmRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        // The page's secondary URL goes through FlexUtil.getSecondaryButtonUrl
                        // before loading.
                        webView.loadUrl(FlexUtil.getSecondaryButtonUrl(runnable.secondaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }
        }

        /**
         * Same as ConfirmRunnable with an added neutral button. Its listeners are separate inner
         * classes that hold ConfirmThreeRunnable, so their fields resolve against this runnable.
         */
        public class ConfirmThreeRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String primaryUrl;
            public final String primaryLabel;
            public final String secondaryUrl;
            public final String secondaryLabel;
            public final String tertiaryUrl;
            public final String tertiaryLabel;

            public ConfirmThreeRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl, String tertiaryLabel, String tertiaryUrl) {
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
                builder.setPositiveButton(primaryLabel, new ConfirmPrimaryListener(this));
                builder.setNegativeButton(secondaryLabel, new ConfirmSecondaryListener(this));
                // The neutral slot carries the tertiary pair, and its listener uses
                // FlexUtil.getTertiaryButtonUrl.
                builder.setNeutralButton(tertiaryLabel, new ConfirmTertiaryListener(this));
                builder.show();
            }

            public class ConfirmPrimaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmPrimaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getPrimaryButtonUrl(runnable.primaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmSecondaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmSecondaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getSecondaryButtonUrl(runnable.secondaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmTertiaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmTertiaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getTertiaryButtonUrl(runnable.tertiaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }
        }
    }

    /**
     * Opens the system account picker limited to "com.google" accounts, with request code 1000.
     * onActivityResult handles the result. Below API 26 nothing happens and no result arrives.
     */
    public void chooseGoogleAccount(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, message, null, null, null), 1000);
        }
    }

    /**
     * Sets the view to null after hiding it, so later calls from onPageFinished are no-ops until
     * loadOffer creates a new one.
     */
    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView = null;
        }
    }

    /**
     * Runs from both onCreate and onNewIntent and rebuilds the whole screen each time. Window
     * setup, receiver, referrer client, WebView and the POST request are redone in that order. The
     * network check comes after the WebView is set up, so an offline device finishes without
     * posting.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void loadOffer() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Null, empty or unknown values fall back to portrait. The match is case-sensitive:
        // "LANDSCAPE" gives landscape, while "landscape" gives portrait.
        if (this.screenMode == null || this.screenMode.equals("")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this.screenMode.equals("LANDSCAPE")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (this.screenMode.equals("SENSOR")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.webView == null) { // a window feature can only be asked for before the first content
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Passes the system-wide resource configuration into this activity's
        // onConfigurationChanged.
        onConfigurationChanged(Resources.getSystem().getConfiguration());
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Replaces any layout from an earlier call. The loading view is added before the WebView,
        // so it sits above it in the vertical layout.
        setContentView(linearLayout);
        this.loadingView = new View(this);
        this.loadingView.setLayoutParams(layoutParams);
        linearLayout.addView(this.loadingView);
        showLoading();
        // Unregister then register, so repeated loadOffer calls leave exactly one receiver.
        // registerPackageReceiver returns early when one already exists.
        unregisterPackageReceiver();
        registerPackageReceiver();
        FlexUtil.checkInstalledCpi(this);
        // Closes the client from an earlier call before creating a new one. The setup result comes
        // back in onInstallReferrerSetupFinished.
        if (this.referrerClient != null) {
            this.referrerClient.endConnection();
        }
        this.referrerClient = InstallReferrerClient.newBuilder(this).build();
        this.referrerClient.startConnection(this);
        this.webView = new WebView(this);
        this.webView.setLayoutParams(layoutParams);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setMinimumHeight(-1);
        linearLayout.addView(this.webView);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setTextZoom(100);
        // History, cache and the drawn view are cleared before loading. Together with
        // LOAD_NO_CACHE below, every load goes to the network.
        this.webView.clearHistory();
        this.webView.clearCache(true);
        this.webView.clearView();
        // Cookies are accepted and synced before the POST, so the page can set session cookies.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        cookieSyncManager.sync();
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JsBridge as window.flexjs to script on whatever page this WebView loads,
        // including pages reached by navigation inside it.
        this.webView.addJavascriptInterface(new JsBridge(), "flexjs");
        this.webView.setLongClickable(false);
        // Returning true consumes long presses, so the WebView shows no selection or context menu.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the loading cover after the first finished page. Later calls find
                // loadingView null.
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Sends http or https URLs that FlexUtil.isOfferwallPage rejects to an outside
                // app, and returning true stops the WebView from loading them. Offerwall pages and
                // non-http schemes return false and load inside the WebView.
                if (url.startsWith("http") && !FlexUtil.isOfferwallPage(url)) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String num = Integer.toString(errorCode);
                // Errors whose description is one of the two listed net:: strings are ignored. Any
                // other error shows a toast with the description and closes the activity.
                if (num.equals("") || description.equals("net::ERR_INSUFFICIENT_RESOURCES") || description.equals("net::ERR_SSL_PROTOCOL_ERROR")) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요! : " + description, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer callback reports every request, including images and scripts. Only
                // main-frame failures are forwarded to the older overload, so a failed subresource
                // does not close the activity.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        });
        // FlexUtil reports "no" when offline. The activity then closes without posting.
        if (FlexUtil.getNetworkState(this).equals("no")) {
            Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String offerwallUrl = FlexUtil.getOfferwallUrl();
        String postData = FlexUtil.buildPostData(this, this.userKey, this.screenMode, flexCode);
        // The POST body is the FlexUtil-built string encoded with the platform default charset.
        this.webView.postUrl(offerwallUrl, postData.getBytes());
    }

    /**
     * Empty hook called after the install referrer is fetched successfully.
     */
    public final void onSessionReady() {
    }

    /**
     * Listens for newly installed packages. The "package" data scheme is required, because
     * PACKAGE_ADDED broadcasts carry a package: URI.
     */
    public final void registerPackageReceiver() {
        if (packageReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a package: URI the scheme-specific part is the package name. requireNonNull
                // throws if the broadcast has no data.
                String schemeSpecificPart = Objects.requireNonNull(intent.getData()).getSchemeSpecificPart();
                if (Objects.equals(intent.getAction(), "") || intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String cpiList = FlexUtil.someAction(FlexOfferwall.this, "get_cpi", "", "");
                    // Substring test on the list string FlexUtil returns. Installs that do not
                    // appear in it are ignored, and a match triggers a full checkInstalledCpi
                    // pass.
                    if (!cpiList.contains(schemeSpecificPart)) {
                        return;
                    }
                    FlexUtil.checkInstalledCpi(FlexOfferwall.this);
                }
            }
        };
        registerReceiver(packageReceiver, intentFilter);
    }

    /**
     * Setting the field back to null lets the next registerPackageReceiver register again.
     */
    public final void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only an OK setup fetches the referrer. The details are not used; the hook runs and the
        // connection is closed. A RemoteException skips the hook and endConnection.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                this.referrerClient.getInstallReferrer();
                onSessionReady();
                this.referrerClient.endConnection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A disconnect is ignored and no reconnect is tried. The next loadOffer creates a fresh
     * client.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1000 comes only from chooseGoogleAccount. The picker returns the chosen name under
        // "authAccount", which is passed to FlexUtil's "google" mode.
        if (requestCode == 1000 && intent != null) {
            Bundle extras = intent.getExtras();
            assert extras != null;
            FlexUtil.someAction(this, "google", extras.getString("authAccount"), "");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Extra keys are case-sensitive and must match exactly what the launching code puts in the
        // intent.
        flexCode = getIntent().getStringExtra("flexcode");
        screenMode = getIntent().getStringExtra("ScreenMode");
        userKey = getIntent().getStringExtra("userkey");
        loadOffer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the receiver and referrer connection, then clears and destroys the WebView. Fields
        // are set to null so pending dialog clicks or callbacks skip the WebView.
        unregisterPackageReceiver();
        this.referrerClient.endConnection();
        this.webView.clearHistory();
        this.webView.clearCache(true);
        this.webView.clearView();
        this.webView.destroy();
        this.webView = null;
        this.loadingView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back never runs the default action while a WebView exists. The page gets
        // FlexUtil.getBackKeyUrl and handles it in its own script. With no WebView, the activity
        // just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView != null) {
                this.webView.loadUrl(FlexUtil.getBackKeyUrl());
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // New extras replace the old ones, and a missing extra becomes null, so a missing
        // ScreenMode gives portrait. If the intent is null the previous values are kept. In both
        // cases the screen is rebuilt.
        super.onNewIntent(intent);
        if (intent != null) {
            flexCode = intent.getStringExtra("flexcode");
            this.screenMode = intent.getStringExtra("ScreenMode");
            this.userKey = intent.getStringExtra("userkey");
            setIntent(intent);
        }
        loadOffer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            // Tells the page the activity is pausing by loading FlexUtil.getPauseUrl.
            this.webView.loadUrl(FlexUtil.getPauseUrl());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 from checkPermissionAction is handled. Other codes are ignored.
        if (requestCode != 1) {
            return;
        }
        // Both of the first two results must be granted. By request order these are GET_ACCOUNTS
        // and READ_PHONE_STATE. An empty result array from a cancelled request falls through to
        // the denied branch.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (webView == null) {
                return;
            }
            String googleAccount = FlexUtil.someAction(this, "get_google", "", "");
            // With no stored Google account, the picker opens, and the page is still told the
            // permissions were granted.
            if (googleAccount == null || googleAccount.equals("")) {
                chooseGoogleAccount(FlexUtil.accountChooserText);
            }
            webView.loadUrl(FlexUtil.getPermissionGrantedUrl());
            return;
        }
        // Without a WebView the denial is shown as a toast. Otherwise the page gets
        // FlexUtil.getPermissionDeniedUrl.
        if (this.webView == null) {
            FlexUtil.someAction(this, "toast", FlexUtil.permissionDeniedMessage, "");
        } else {
            this.webView.loadUrl(FlexUtil.getPermissionDeniedUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver again on every resume, keeping one active receiver. The page is
        // then told about the resume.
        unregisterPackageReceiver();
        registerPackageReceiver();
        if (this.webView != null) {
            this.webView.loadUrl(FlexUtil.getResumeUrl());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the cover only while loadingView exists, which is from loadOffer until the first page
     * finishes.
     */
    public void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
